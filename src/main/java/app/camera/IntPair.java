/*
 * Plain mutable holder for two ints, accessed through public fields.
 */
package app.camera;

public class IntPair {
    public int first;
    public int second;
}
