/*
 * One list row: a label that ends in a date, and its detail text.
 */
package app.ui;

public final class MenuListItem {
  public String label;
  public String detail;
}
