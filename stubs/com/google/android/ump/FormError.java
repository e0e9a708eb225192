// Stand-in for Google's User Messaging Platform, which no registry serves: a consent error.
package com.google.android.ump;

public class FormError {
}
