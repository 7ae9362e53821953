/*
 * Listener with one callback per start, stop, pause, resume and destroy.
 */
package app.callback2;

public interface LifecycleListener {
   void onStart();
   void onStop();
   void onPause();
   void onResume();
   void onDestroy();
}
