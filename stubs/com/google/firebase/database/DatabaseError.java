// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// a tree in memory never refuses a read or a write, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
