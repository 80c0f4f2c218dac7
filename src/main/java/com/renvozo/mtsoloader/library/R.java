package com.renvozo.mtsoloader.library;

/**
 * Soloader 模块 R 文件
 */
public final class R {

  /**
   * 字符串资源索引
   */
  public static final class string {
    /**
     * app_name
     */
    public static final int app_name = 2131689550;

    /**
     * Private Constructor.
     */
    private string() {
      // Do nothing.
    }
  }

  /**
   * Private Constructor.
   */
  private R() {
    // Do nothing.
  }
}
