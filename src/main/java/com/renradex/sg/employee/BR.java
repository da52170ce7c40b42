/*
 * Fixed integer ids for bindable property names, numbered from zero upward.
 */
package com.renradex.sg.employee;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int viewHolder = 2;

  public static final int viewModel = 3;
}
