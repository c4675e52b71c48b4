// Stand-in for the character-set encoding class of the ESC/POS thermal printer library used by
// app.sync.PrintReceiptTask (only served by JitPack, not Maven Central). Written from its callers:
// (Java charset name used to turn the text into bytes, ESC/POS code page number selected with ESC t n).
package escpos;

public class EscPosCharset {

    private final String charsetName;
    private final int escPosCharsetId;

    public EscPosCharset(String charsetName, int escPosCharsetId) {
        this.charsetName = charsetName;
        this.escPosCharsetId = escPosCharsetId;
    }

    public String getName() {
        return charsetName;
    }

    /**
     * ESC t n: selects the printer's code page.
     */
    public byte[] getCommand() {
        return new byte[] { 0x1B, 0x74, (byte) escPosCharsetId };
    }
}
