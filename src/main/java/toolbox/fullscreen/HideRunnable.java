/*
 * A Runnable that calls hide on its controller when run, so a hide can be posted to a handler.
 */
package toolbox.fullscreen;

/*package*/ class HideRunnable implements Runnable {

  HideRunnable(FullscreenController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.hide();
  }

  final FullscreenController owner;
}
