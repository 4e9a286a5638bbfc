package io.dcloud.uni_modules.wrsUtsHealth;

public final class R {
  private R() {}
}
