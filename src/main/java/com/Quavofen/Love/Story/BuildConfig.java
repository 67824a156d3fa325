package com.Quavofen.Love.Story;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Quavofen.Love.Story";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comWizardLoveStory";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "15.1";
}
