package jp.wasabeef.richeditor;

public final class R {
  public static final class string {
    public static final int app_name = 2131427329;
  }

  public static final class raw {
    public static final int editor = 2131099649;
    public static final int normalize = 2131099653;
    public static final int rich_editor = 2131099654;
    public static final int style = 2131099656;
  }
}
