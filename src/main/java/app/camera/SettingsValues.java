package app.camera;

/**
 * Six plain int fields, each 0 until assigned.
 */
public class SettingsValues {
    public int valueOne;

    public int valueTwo;

    public int valueThree;

    public int valueFour;

    public int valueFive;

    public int valueSix;

}
