package shared;

public final class Config {}
