// Part of the in-memory replacement for the Firebase Realtime Database (see FirebaseDatabase):
// a tree in memory never refuses a read, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
