package co.ralmerex.mobile;

/** A class that keeps a reference to library resources. It is not meant to be used directly. */
public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher_background = 2130968583;

    public static int ic_launcher_foreground = 2130968584;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;

    public static int ic_launcher_round = 2131230721;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131296257;

    private string() {}
  }

  public static final class style {
    public static int Theme_RalmerexMobile = 2131361802;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 2131492864;

    private xml() {}
  }
}
