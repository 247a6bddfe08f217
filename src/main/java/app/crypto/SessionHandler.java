/*
 * Extends SessionBase with a class-wide support level and compatibility layer, computed once from
 * system properties, and with per-session settings that handleCommand queries or changes by name.
 * Waiting, failing and flushing synchronize on the lock handed to SessionBase, and failAndWake and
 * setFlushInterval call notifyAll on it, which can end the short timed wait in waitFor early.
 * acquireLock, markStart and waitRemaining form a timer that waits toward startTime plus
 * flushInterval times timeoutMs. writeEvent logs byte data, escaped by writeEscaped, through
 * writeRaw to a file stream, a capture buffer or both.
 */
package app.crypto;

import compat.crypto.support.util.ChallengeUiUtils;
import compat.lang.support.util.StringBuilders;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class SessionHandler extends SessionBase {

    public boolean enabled = true;
    /**
     * Zero disables the timer, because markStart then leaves startTime at 0.
     */
    public int flushInterval = 0;
    public long startTime = 0;
    public boolean closed = false;
    /**
     * Either 1000 or 1, toggled by one command in handleCommand; waitRemaining multiplies
     * flushInterval by it.
     */
    public int timeoutMs = 1000;
    public int mode = 0;
    public long lastActivity = 0;
    public Thread owner = null;
    /**
     * acquireLock appends each displaced owner here, starting with null on the first takeover.
     */
    public Vector waitingThreads = new Vector();
    public boolean locked = false;
    public boolean queueWaiters = true;
    public boolean paused = false;
    public boolean echo = true;
    public String lastValue = "";
    public FileOutputStream outputStream = null;
    public CaptureBuffer buffer = null;
    public String prefix = "";
    public String suffix = "";
    public int status = 1;

    public static CompatLayer compatLayer;
    public static int level;

    public static String jvmVersionString;
    public static double jvmVersion;
    public static String osName;
    public static boolean classAvailable;

    // Derives the support level from system properties and picks the matching compatibility layer.
    static {
        classAvailable = true;
        StringTable.session(0, 6, 80);
        StringTable.session(6, 6, 69);
        StringTable.session(12, 4, 53);
        compatLayer = null;
        level = 1;
        jvmVersionString = "";
        jvmVersion = 0.0d;
        osName = null;
        try {
            // Any Exception or Error from the lookup, such as ClassNotFoundException or a
            // LinkageError, sets classAvailable to false; the constructor passes this value to
            // setPaused.
            classAvailable = Class.forName(StringTable.session(16, 19, 13)) != null;
        } catch (Exception | Error unused) {
            classAvailable = false;
        }
        try {
            osName = System.getProperty(StringTable.session(35, 7, 52));
            if (osName != null) {
                // Lowercased once here, so matchesOsName only has to lowercase its argument.
                osName = osName.toLowerCase();
            }
        } catch (Exception unused) {
            osName = null;
        }
        String property = System.getProperty(StringTable.session(42, 12, 85), StringTable.session(54, 3, 25));
        if (System.getProperty(StringTable.session(57, 12, 89)).equals(StringTable.session(69, 6, 5))) {
            try {
                jvmVersionString = (String) Class.forName(StringTable.session(75, 24, 68)).getField(StringTable.session(99, 7, 57)).get(null);
                String version = jvmVersionString.trim();
                // Example: "12.5.7a" has its first dot at 2; the scan stops at index 4, the second
                // dot, leaving "12.5", which parses as 12.5.
                int dot = version.indexOf(".");
                int i = 0;
                // keep only the leading digits and the first dot
                while (true) {
                    if (i >= version.length()) {
                        break;
                    } else if (i != dot && !Character.isDigit(version.charAt(i))) {
                        version = version.substring(0, i);
                        break;
                    } else {
                        i++;
                    }
                }
                // jvmVersion stays 0.0 when anything in this block throws.
                jvmVersion = Double.parseDouble(version);
            } catch (Exception | Error unused) {
            }
        }
        // Thresholds are compared as strings with compareTo, so the order is lexicographic,
        // character by character, not numeric. The last two branches both give 7, so level ends
        // between 1 and 7.
        if (property.equals("0") && System.getProperty(StringTable.session(106, 12, 92)).equals(StringTable.session(118, 6, 42))) {
            level = 5;
        } else if (property.compareTo(StringTable.session(124, 3, 77)) < 0) {
            level = 1;
        } else if (property.compareTo(StringTable.session(127, 3, 20)) < 0) {
            level = 2;
        } else if (property.compareTo(StringTable.session(130, 3, 29)) < 0) {
            level = 3;
        } else if (property.compareTo(StringTable.session(133, 3, 59)) < 0) {
            level = 4;
        } else if (property.compareTo(StringTable.session(136, 3, 123)) < 0) {
            level = 5;
        } else if (property.compareTo(StringTable.session(139, 3, 43)) < 0) {
            level = 6;
        } else if (property.compareTo(StringTable.session(142, 3, 4)) < 0) {
            level = 7;
        } else {
            level = 7;
        }
        // With level as computed, this always passes, so compatLayer is set for every level.
        if (checkLevel(level)) {
            // Level 1 gets the basic layer, 2 and 3 the standard one, and 4 and above the extended
            // one.
            if (level < 2) {
                compatLayer = new CompatLayerBasic();
            } else if (level < 4) {
                compatLayer = new CompatLayerStandard();
            } else {
                compatLayer = new CompatLayerExtended();
            }
        }
    }

    public static boolean matchesOsName(String name) {
        // Returns false when osName is null; when osName is set, a null name reaches contains and
        // throws NullPointerException.
        String lowerName = name != null ? name.toLowerCase() : name;
        return osName != null && osName.contains(lowerName);
    }

    /**
     * Returns whether the required level is supported; when not, it prints a message to standard
     * error rather than throwing.
     */
    public static boolean checkLevel(int required) {
        boolean supported = required <= level;
        if (!supported) {
            // The message joins two table strings, the required level, and a system property read
            // with a default.
            StringBuilder sb = new StringBuilder();
            sb.append(StringTable.session(145, 20, 116));
            sb.append(required);
            sb.append(StringTable.session(165, 17, 32));
            sb.append(System.getProperty(StringTable.session(182, 12, 68), StringTable.session(194, 7, 27)));
            sb.append(".");
            System.err.println(sb.toString());
        }
        return supported;
    }

    public SessionHandler(Object lock) {
        super(lock);
        // A ParseException2 from setPaused is swallowed, so construction does not fail because of
        // it.
        try {
            setPaused(classAvailable);
            if (level >= 7) {
                this.echo = false;
            }
        } catch (ParseException2 unused) {
        }
    }

    public void waitFor(int ms) throws ParseException2 {
        synchronized (this.lock) {
            // Negative ms is rejected with error 201, and ms 0 only runs checkError twice without
            // waiting.
            if (ms >= 0) {
                checkError();
                if (ms > 0) {
                    // each wait is capped at 20
                    ChallengeUiUtils.timedWait(this.lock, ms > 20 ? 20 : ms);
                }
                // Example: ms 150 still waits at most 20 before this second check, and
                // failAndWake's notifyAll on the same lock can end that wait sooner.
                checkError();
                return;
            }
            throw new ParseException2(201, StringTable.session(393, 8, 25));
        }
    }

    /**
     * Each branch matches one setting name: a query returns the current value as text; otherwise
     * the token's value is stored and an empty string is returned. Names that match no branch go
     * to SessionBase.handleCommand.
     */
    @Override
    public String handleCommand(PropertyCommand token) throws ParseException2 {
        if (token.matches(StringTable.session(201, 15, 120))) {
            if (token.query) {
                return StringBuilders.create("").append(this.closed).toString();
            }
            this.closed = token.booleanValue();
            return "";
        } else if (token.matches(StringTable.session(216, 15, 41))) {
            if (token.query) {
                return StringBuilders.create("").append(this.queueWaiters).toString();
            }
            this.queueWaiters = token.booleanValue();
            return "";
        } else if (token.matches(StringTable.session(231, 17, 127))) {
            if (token.query) {
                return StringBuilders.create("").append(this.locked).toString();
            }
            this.locked = token.booleanValue();
            return "";
        } else if (token.matches(StringTable.session(248, 21, 125))) {
            if (!token.query) {
                // True selects 1 and false selects 1000; the query reports only whether the value
                // is 1.
                this.timeoutMs = token.booleanValue() ? 1 : 1000;
                return "";
            }
            return StringBuilders.create("").append(this.timeoutMs == 1).toString();
        } else if (token.matches(StringTable.session(269, 12, 82))) {
            if (token.query) {
                return StringBuilders.create("").append(this.paused).toString();
            }
            // Goes through setPaused so that the change happens under the lock.
            setPaused(token.booleanValue());
            return "";
        } else if (token.matches(StringTable.session(281, 12, 77))) {
            if (token.query) {
                return this.lastValue;
            }
            this.lastValue = token.value;
            return "";
        } else if (token.matches(StringTable.session(293, 14, 2))) {
            if (token.query) {
                CaptureBuffer captured = this.buffer;
                return captured != null ? StringUtil.toText(captured.contents()) : "";
            } else if (token.value.equalsIgnoreCase("on")) {
                this.buffer = new CaptureBuffer();
                return "";
            } else {
                this.buffer = null;
                return "";
            }
        } else if (token.matches(StringTable.session(307, 22, 92))) {
            if (token.query) {
                return StringBuilders.create("").append(this.echo).toString();
            }
            this.echo = token.booleanValue();
            return "";
        } else if (token.matches(StringTable.session(329, 13, 94))) {
            if (token.query) {
                return this.prefix;
            }
            this.prefix = token.value;
            return "";
        } else if (token.matches(StringTable.session(342, 15, 83))) {
            if (token.query) {
                return this.suffix;
            }
            this.suffix = token.value;
            return "";
        } else if (token.matches(StringTable.session(357, 16, 7))) {
            if (token.query) {
                return "" + this.enabled;
            }
            this.enabled = token.booleanValue();
            return "";
        } else if (!token.matches(StringTable.session(373, 8, 76))) {
            return super.handleCommand(token);
        } else {
            if (token.query) {
                return "" + getStatus();
            }
            setStatus(token.intValue());
            return "";
        }
    }

    @Override
    public void onFinish(boolean failed) {
        // Only a failed finish that is not already done triggers failAndWake.
        if (!failed || this.done) {
            return;
        }
        failAndWake();
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void failAndWake() {
        synchronized (this.lock) {
            // fail runs before notifyAll inside the same synchronized block, so threads woken from
            // waitFor resume only after the failure has been recorded.
            fail(new ParseException2(301, StringTable.session(381, 12, 114)));
            this.lock.notifyAll();
        }
    }

    public void setFlushInterval(int interval) {
        synchronized (this.lock) {
            // capped so that the product with timeoutMs stays within int range
            this.flushInterval = interval > 2147483 ? 2147483 : interval;
            this.lock.notifyAll();
        }
    }

    public void markActivity() {
        this.lastActivity = mode == 0 ? 0L : System.currentTimeMillis();
    }

    public void markStart() {
        markActivity();
        // With startTime 0, waitRemaining falls back to a fixed wait of 100, which waitFor cuts to
        // 20.
        this.startTime = flushInterval == 0 ? 0L : System.currentTimeMillis();
    }

    public void setPaused(boolean paused) throws ParseException2 {
        synchronized (this.lock) {
            this.paused = paused;
        }
    }

    public void writeEvent(int type, byte[] data, int offset, int length) {
        // Nothing is written when neither sink exists or length is not positive, and types other
        // than 0 and 1 are ignored.
        if (this.outputStream == null && this.buffer == null) {
            return;
        }
        if (length <= 0) {
            return;
        }
        if (type == 0) {
            writeRaw(StringUtil.getBytes(StringTable.session(482, 17, 119)));
            writeEscaped(StringUtil.slice(data, offset, length));
            writeEscaped(StringUtil.toBytes(""));
            writeRaw(StringTable.session(499, 3, 21).getBytes());
        } else if (type == 1) {
            writeRaw(StringUtil.getBytes(StringTable.session(502, 19, 103)));
            writeEscaped(StringUtil.slice(data, offset, length));
            writeEscaped(StringUtil.toBytes(""));
            writeRaw(StringTable.session(521, 3, 100).getBytes());
        }
    }

    public void writeEscaped(byte[] data) {
        byte[] single = new byte[1];
        for (int i = 0; i < data.length; i++) {
            // Casting the signed byte to char turns negative bytes into values above 'z', so every
            // byte from 0x80 up takes the octal path.
            char c = (char) data[i];
            // Newline and carriage return pass unchanged; other control bytes and anything above
            // 'z', such as '{' (0x7B) and '~', become octal, so '{' is written as \173.
            if (c != '\n' && c != '\r' && (c < ' ' || c > 'z')) {
                // other bytes become a backslash followed by three octal digits
                byte b = data[i];
                // The byte is signed, so the top digit is masked to 0..3; for example 0xFF becomes
                // \377 and 0x07 becomes \007.
                writeRaw(StringUtil.getBytes(StringBuilders.create("\\").append((b >> 6) & 3).append((b >> 3) & 7).append(b & 7).toString()));
            } else {
                // Inside the printable range, backslash, dollar, double quote and square brackets
                // get a backslash prefix, so $ is written as \$.
                if (c == '\\' || c == '$' || c == '\"' || c == '{' || c == '}' || c == '[' || c == ']') {
                    writeRaw(StringUtil.getBytes("\\"));
                }
                single[0] = data[i];
                writeRaw(single);
            }
        }
    }

    public void writeRaw(byte[] data) {
        // Writes the same bytes to the file stream and then to the capture buffer; if the stream
        // write fails, error 304 is thrown before the buffer receives them.
        FileOutputStream fileOutputStream = this.outputStream;
        if (fileOutputStream != null) {
            try {
                fileOutputStream.write(data);
            } catch (IOException unused) {
                throw new ParseException2(304, StringTable.session(446, 36, 94));
            }
        }
        CaptureBuffer captured = this.buffer;
        if (captured != null) {
            captured.append(data);
        }
    }

    public void closeStream() {
        FileOutputStream fileOutputStream = this.outputStream;
        if (fileOutputStream != null) {
            try {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            } finally {
                // The field is cleared even when close fails, so later writes go only to the
                // capture buffer, if there is one.
                this.outputStream = null;
            }
        }
    }

    public void acquireLock() {
        synchronized (this.lock) {
            // Ownership moves only when locked and queueWaiters are both true and the caller is
            // not already the owner; the previous owner is queued in waitingThreads.
            if (this.locked && this.queueWaiters) {
                Thread currentThread = Thread.currentThread();
                if (this.owner != currentThread) {
                    this.waitingThreads.addElement(this.owner);
                    this.owner = currentThread;
                }
            }
            markStart();
            this.result = null;
        }
    }

    public void waitRemaining() throws ParseException2 {
        // Example: startTime 10000, flushInterval 5 and timeoutMs 1000 put the deadline at 15000;
        // at time 12000 the remainder is 3000, of which waitFor waits at most 20. Once the
        // deadline has passed, the remainder is negative and waitFor throws error 201.
        waitFor(this.startTime == 0 ? 100 : (int) ((this.startTime + (this.flushInterval * this.timeoutMs)) - System.currentTimeMillis()));
    }

    public void tick() {
        markActivity();
        // Activity is always recorded, but the timer restarts only while the session is open and
        // the timer is already running, so a stopped timer stays stopped.
        if (this.closed || this.startTime == 0) {
            return;
        }
        markStart();
    }

}
