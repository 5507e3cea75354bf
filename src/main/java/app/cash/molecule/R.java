package app.cash.molecule;

/** A class that keeps a reference to library resources. It is not meant to be used directly. */
public final class R {
  private R() {}
}
