/*
 * Declares an empty package-private class with no fields or methods.
 */
package hello.mylauncher.updateapp;

class UpdateHolder {
}
