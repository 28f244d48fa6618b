/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.alsalix.all4all.Service;

class FirebaseMessagingService  {
}
