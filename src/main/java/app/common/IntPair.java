package app.common;

/**
 * Mutable pair of ints, both starting at 0.
 */
public class IntPair {
    private int valueA = 0;
    private int valueB = 0;
    public int getValueB() {
        return valueB;
    }
    public int getValueA() {
        return valueA;
    }
    public void setValueB(int valueB) {
        this.valueB = valueB;
    }
    public void setValueA(int valueA) {
        this.valueA = valueA;
    }

}
