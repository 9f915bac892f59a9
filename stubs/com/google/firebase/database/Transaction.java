// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// a change made to the data at one path as it is when the change is saved.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Transaction {
    public interface Handler {
        @NonNull
        Result doTransaction(@NonNull MutableData currentData);

        void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    @NonNull
    public static Result success(@NonNull MutableData data) {
        return new Result(data);
    }
}
