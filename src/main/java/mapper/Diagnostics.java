package mapper;

import shared.Config;

public final class Diagnostics {
    public static final Config CONFIG = new Config();
}
