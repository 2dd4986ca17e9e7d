package app.ui;

/**
 * label ends with a dd.MM.yyyy date that adapters and listeners parse at fixed offsets.
 */
public final class MenuItem2 {
  public String label;
  public String detail;
}
