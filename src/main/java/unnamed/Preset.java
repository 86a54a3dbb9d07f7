/*
 * Its static block builds four instances from fixed values; neither constructor stores anything.
 */
package unnamed;

public final class Preset {
  static {
    new Preset((short) 0, (short) 0, 10);
    new Preset((short) 0, (short) 0, 0);
    new Preset((short) 0, (short) 32, 16);
    new Preset((short) 0, (short) 32, 17);
  }

  public Preset() {
  }

  public Preset(short first, short second, int third) {
  }
}
