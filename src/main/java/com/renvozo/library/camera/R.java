package com.renvozo.library.camera;

public final class R
{
  private R()
  {
  }
  
  public static final class styleable
  {
    public static final int MTCameraLayout_coverAnimDuration = 0;
    public static final int MTCameraLayout_coverBackgroundColor = 1;
    public static final int MTCameraLayout_coverColor = 2;
    public static final int MTCameraLayout_coverIcon = 3;
    public static final int MTCameraLayout_coverIconHeight = 4;
    public static final int MTCameraLayout_coverIconWidth = 5;
    public static final int MTCameraLayout_previewCoverAnimDuration = 6;
    public static final int MTCameraLayout_previewCoverAnimInterpolator = 7;
    public static final int MTCameraLayout_previewCoverColor = 8;
    public static final int MTCameraLayout_previewCoverIcon = 9;
    public static final int MTCameraLayout_previewCoverIconHeight = 10;
    public static final int MTCameraLayout_previewCoverIconWidth = 11;
    public static final int MTCameraLayout_surfaceCoverColor = 12;
    public static final int MTCameraSecurityProgram_brand = 0;
    public static final int MTCameraSecurityProgram_manufacturer = 1;
    public static final int MTCameraSecurityProgram_name = 2;
    public static final int MTCameraSecurityProgram_packageName = 3;
    public static final int MTCameraSecurityProgram_type = 4;
    public static final int MTCameraSecurityProgram_value = 5;
    public static final int[] MTCameraLayout;
    public static final int[] MTCameraSecurityProgram;
    
    static
    {
      MTCameraLayout = new int[] { 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969266 };
      MTCameraSecurityProgram = new int[] { 2130968693, 2130969101, 2130969117, 2130969127, 2130969365, 2130969368 };
    }
    
    private styleable()
    {
    }
  }
  
  public static final class xml
  {
    public static final int mtcamera_security_programs = 2131886081;
    
    private xml()
    {
    }
  }
  
  public static final class string
  {
    public static final int mtcamera_system_htc = 2131690083;
    public static final int mtcamera_system_huawei = 2131690084;
    public static final int mtcamera_system_meizu = 2131690085;
    public static final int mtcamera_system_samsung = 2131690086;
    public static final int mtcamera_system_xiaomi = 2131690087;
    
    private string()
    {
    }
  }
  
  public static final class attr
  {
    public static final int brand = 2130968693;
    public static final int coverAnimDuration = 2130968859;
    public static final int coverBackgroundColor = 2130968860;
    public static final int coverColor = 2130968861;
    public static final int coverIcon = 2130968862;
    public static final int coverIconHeight = 2130968863;
    public static final int coverIconWidth = 2130968864;
    public static final int manufacturer = 2130969101;
    public static final int name = 2130969117;
    public static final int packageName = 2130969127;
    public static final int previewCoverAnimDuration = 2130969159;
    public static final int previewCoverAnimInterpolator = 2130969160;
    public static final int previewCoverColor = 2130969161;
    public static final int previewCoverIcon = 2130969162;
    public static final int previewCoverIconHeight = 2130969163;
    public static final int previewCoverIconWidth = 2130969164;
    public static final int surfaceCoverColor = 2130969266;
    public static final int type = 2130969365;
    public static final int value = 2130969368;
    
    private attr()
    {
    }
  }
}
