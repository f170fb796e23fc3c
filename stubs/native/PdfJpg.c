/*
 * Stand-in for the app's native library libPdfJpg, which PDDeviceCMYK loads when the class is first
 * initialised. Nothing in the app declares a native method, so the library is empty; the build makes
 * it for the host so that the load succeeds under Robolectric.
 */
