package com.pridario.notepad.texteditor;

import android.content.Context;

/** Class with fancy UI utility methods. */
public final class UIUtils {

  /** Converts density-independent pixels to pixels. */
  public static int getPxFromDp(Context context, int dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5, not 4.
    return (int) (dp * scale + 0.5F);
  }

  private UIUtils() {}
}
