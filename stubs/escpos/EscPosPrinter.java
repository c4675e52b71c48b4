// Stand-in for the printer class of the ESC/POS thermal printer library used by
// app.sync.PrintReceiptTask (only served by JitPack, not Maven Central). Written from its callers:
// new EscPosPrinter(connection, dpi, paper width in mm, characters per line, encoding or null)
// connects at once and throws when the printer cannot be reached; printFormattedText(text) turns the
// text into ESC/POS bytes and sends them, throwing on any I/O or encoding error; disconnect() closes
// the connection.
// Formatted text: one printed line per "\n"; "[L]", "[C]" and "[R]" start left, centred and
// right-aligned columns; <b>, <u> and <font size='big|tall|wide|normal'> style the text;
// <img>hex</img> holds ready-made ESC/POS raster bytes; <qrcode>data</qrcode> prints a QR code.
package escpos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter {

    private static final Pattern COLUMN_TAG = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern FONT_SIZE = Pattern.compile("size\\s*=\\s*['\"]?(\\w+)");
    /** The printer's default code page (ESC/POS page 0) when no encoding is given. */
    private static final String DEFAULT_CHARSET = "IBM437";

    private TcpConnection connection;
    private final int charsPerLine;
    private final EscPosCharset encoding;

    /**
     * dpi and widthMM only matter for images, which arrive here already rasterised.
     */
    public EscPosPrinter(TcpConnection connection, int dpi, float widthMM, int charsPerLine, EscPosCharset encoding) throws IOException {
        this.connection = connection.connect();
        this.charsPerLine = charsPerLine;
        this.encoding = encoding;
    }

    /**
     * Prints the formatted text.
     */
    public EscPosPrinter printFormattedText(String text) throws IOException {
        if (connection == null)
            throw new IOException("The printer is disconnected");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x1B, 0x40 }); // ESC @: initialise
        if (encoding != null)
            out.write(encoding.getCommand());
        for (String line : text.split("\n"))
            printLine(out, line);
        connection.write(out.toByteArray());
        connection.send();
        return this;
    }

    /**
     * Disconnects the printer. Safe to call more than once.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private void printLine(ByteArrayOutputStream out, String line) throws IOException {
        List<Character> aligns = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        char align = 'L';
        int start = 0;
        Matcher m = COLUMN_TAG.matcher(line);
        while (m.find()) {
            if (m.start() > 0) {
                aligns.add(align);
                contents.add(line.substring(start, m.start()));
            }
            align = m.group(1).charAt(0);
            start = m.end();
        }
        aligns.add(align);
        contents.add(line.substring(start));

        // Images and QR codes take the whole line.
        for (int i = 0; i < contents.size(); i++) {
            String content = contents.get(i).trim();
            if (content.startsWith("<img>") || content.startsWith("<qrcode>")) {
                out.write(new byte[] { 0x1B, 0x61, (byte) (aligns.get(i) == 'L' ? 0 : aligns.get(i) == 'C' ? 1 : 2) });
                if (content.startsWith("<img>"))
                    out.write(hexToBytes(between(content, "<img>", "</img>")));
                else
                    out.write(qrCode(between(content, "<qrcode>", "</qrcode>")));
                out.write(new byte[] { 0x1B, 0x61, 0x00, 0x0A });
                return;
            }
        }

        List<List<Run>> columns = new ArrayList<>();
        int total = 0;
        for (String content : contents) {
            List<Run> runs = parseRuns(content);
            columns.add(runs);
            total += width(runs);
        }

        // Free space goes before a centred or right-aligned single column; between several
        // columns it is shared out evenly.
        int free = Math.max(0, charsPerLine - total);
        for (int i = 0; i < columns.size(); i++) {
            int padding;
            if (columns.size() == 1)
                padding = aligns.get(0) == 'C' ? free / 2 : aligns.get(0) == 'R' ? free : 0;
            else if (i == 0)
                padding = 0;
            else
                padding = Math.max(1, free / (columns.size() - 1) + (i <= free % (columns.size() - 1) ? 1 : 0));
            for (int p = 0; p < padding; p++)
                out.write(' ');
            writeRuns(out, columns.get(i));
        }
        out.write(0x0A);
    }

    private List<Run> parseRuns(String content) {
        List<Run> runs = new ArrayList<>();
        boolean bold = false, underline = false;
        int size = 0;
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < content.length()) {
            char c = content.charAt(i);
            int end = c == '<' ? content.indexOf('>', i) : -1;
            if (end > 0) {
                String tag = content.substring(i + 1, end).trim().toLowerCase();
                boolean known = true;
                boolean newBold = bold, newUnderline = underline;
                int newSize = size;
                if (tag.equals("b")) newBold = true;
                else if (tag.equals("/b")) newBold = false;
                else if (tag.equals("u")) newUnderline = true;
                else if (tag.equals("/u")) newUnderline = false;
                else if (tag.startsWith("font")) newSize = fontSize(tag);
                else if (tag.equals("/font")) newSize = 0;
                else known = false;
                if (known) {
                    if (text.length() > 0) runs.add(new Run(text.toString(), bold, underline, size));
                    text.setLength(0);
                    bold = newBold;
                    underline = newUnderline;
                    size = newSize;
                    i = end + 1;
                    continue;
                }
            }
            text.append(c);
            i++;
        }
        if (text.length() > 0) runs.add(new Run(text.toString(), bold, underline, size));
        return runs;
    }

    /**
     * GS ! n value: high nibble width, low nibble height.
     */
    private static int fontSize(String tag) {
        Matcher m = FONT_SIZE.matcher(tag);
        String size = m.find() ? m.group(1) : "normal";
        switch (size) {
            case "big": return 0x11;
            case "tall": return 0x01;
            case "wide": return 0x10;
            default: return 0x00;
        }
    }

    private static int width(List<Run> runs) {
        int result = 0;
        for (Run run : runs)
            result += run.text.length() * ((run.size & 0x10) != 0 ? 2 : 1);
        return result;
    }

    private void writeRuns(ByteArrayOutputStream out, List<Run> runs) throws IOException {
        String charset = encoding != null ? encoding.getName() : DEFAULT_CHARSET;
        for (Run run : runs) {
            out.write(new byte[] { 0x1B, 0x45, (byte) (run.bold ? 1 : 0) });      // ESC E n
            out.write(new byte[] { 0x1B, 0x2D, (byte) (run.underline ? 1 : 0) }); // ESC - n
            out.write(new byte[] { 0x1D, 0x21, (byte) run.size });                // GS ! n
            out.write(run.text.getBytes(charset));
        }
        out.write(new byte[] { 0x1B, 0x45, 0x00, 0x1B, 0x2D, 0x00, 0x1D, 0x21, 0x00 });
    }

    /**
     * GS ( k: model 2, module size 6, error correction L, store the data, print it.
     */
    private byte[] qrCode(String data) throws IOException {
        byte[] bytes = data.getBytes(encoding != null ? encoding.getName() : DEFAULT_CHARSET);
        int length = bytes.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00 });
        out.write(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06 });
        out.write(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30 });
        out.write(new byte[] { 0x1D, 0x28, 0x6B, (byte) (length & 0xFF), (byte) (length >> 8), 0x31, 0x50, 0x30 });
        out.write(bytes);
        out.write(new byte[] { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 });
        return out.toByteArray();
    }

    private static String between(String content, String open, String close) {
        int end = content.indexOf(close);
        return content.substring(open.length(), end < 0 ? content.length() : end).trim();
    }

    /**
     * A malformed hex string throws, as a malformed image tag does in the library.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Invalid hexadecimal image data");
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return result;
    }

    private static final class Run {
        final String text;
        final boolean bold;
        final boolean underline;
        final int size;

        Run(String text, boolean bold, boolean underline, int size) {
            this.text = text;
            this.bold = bold;
            this.underline = underline;
            this.size = size;
        }
    }
}
