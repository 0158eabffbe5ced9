package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the wire format of the bracelet's protocol (that of the native library, which can't be had):
 * the stand-in library ShadowProtocol and the stand-in Bracelet both speak it. The format is described at the
 * top of ShadowProtocol.
 */
final class Frames {

    static final int COMMAND = 1, REPLY = 2, NOTICE = 3, ANSWER = 4;
    static final int JSON = 1;
    private static final int SIZE = 20, HEADER = 9;

    private Frames() {
    }

    /** One message of the protocol. */
    static final class Message {
        final int kind, flags, type, status;
        final byte[] payload;

        Message(int kind, int flags, int type, int status, byte[] payload) {
            this.kind = kind;
            this.flags = flags;
            this.type = type;
            this.status = status;
            this.payload = payload == null ? new byte[0] : payload;
        }

        static Message json(int kind, int type, int status, String json) {
            return new Message(kind, JSON, type, status, json.getBytes(StandardCharsets.UTF_8));
        }

        boolean isJson() {
            return (flags & JSON) != 0;
        }

        String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }

        In in() {
            return new In(payload);
        }
    }

    /** The frames of a message, in sending order. */
    static List<byte[]> encode(Message m) {
        List<byte[]> frames = new ArrayList<>();
        int sum = 0;
        for (byte b : m.payload) {
            sum += b & 0xFF;
        }
        int length = m.payload.length;
        int first = Math.min(length, SIZE - HEADER);
        byte[] head = new byte[HEADER + first];
        head[0] = (byte) 0x80;
        head[1] = (byte) m.kind;
        head[2] = (byte) m.flags;
        head[3] = (byte) (m.type >> 8);
        head[4] = (byte) m.type;
        head[5] = (byte) m.status;
        head[6] = (byte) (length >> 8);
        head[7] = (byte) length;
        head[8] = (byte) sum;
        System.arraycopy(m.payload, 0, head, HEADER, first);
        frames.add(head);
        for (int at = first, seq = 1; at < length; at += SIZE - 1, seq++) {
            int n = Math.min(SIZE - 1, length - at);
            byte[] frame = new byte[n + 1];
            frame[0] = (byte) (seq & 0x7F);
            System.arraycopy(m.payload, at, frame, 1, n);
            frames.add(frame);
        }
        return frames;
    }

    /** Joins frames into messages. */
    static final class Reader {
        private byte[] header;
        private ByteArrayOutputStream payload;
        private int seq;

        /** The message this frame completes, or null; a frame out of order or a bad checksum drops the message. */
        Message add(byte[] frame) {
            if (frame.length == 0) {
                throw new IllegalArgumentException("empty frame");
            }
            if ((frame[0] & 0x80) != 0) {
                if (frame.length < HEADER) {
                    throw new IllegalArgumentException("short header");
                }
                header = frame;
                payload = new ByteArrayOutputStream();
                payload.write(frame, HEADER, frame.length - HEADER);
                seq = 0;
            } else {
                if (header == null || (frame[0] & 0x7F) != ((seq + 1) & 0x7F)) {
                    header = null;
                    throw new IllegalArgumentException("frame out of order");
                }
                seq++;
                payload.write(frame, 1, frame.length - 1);
            }
            int length = (header[6] & 0xFF) << 8 | header[7] & 0xFF;
            if (payload.size() < length) {
                return null;
            }
            byte[] data = payload.toByteArray();
            byte[] h = header;
            header = null;
            int sum = 0;
            for (byte b : data) {
                sum += b & 0xFF;
            }
            if (data.length != length || (byte) sum != h[8]) {
                throw new IllegalArgumentException("bad length or checksum");
            }
            return new Message(h[1], h[2], (h[3] & 0xFF) << 8 | h[4] & 0xFF, h[5] & 0xFF, data);
        }

        void clear() {
            header = null;
        }
    }

    /** Big-endian fields into a payload. */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out u8(int v) {
            bytes.write(v);
            return this;
        }

        Out u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Out u32(long v) {
            return u16((int) (v >> 16)).u16((int) v);
        }

        Out raw(byte[] b) {
            bytes.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    /** Big-endian fields out of a payload. */
    static final class In {
        private final byte[] b;
        private int at;

        In(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[at++] & 0xFF;
        }

        int u16() {
            return u8() << 8 | u8();
        }

        int u32() {
            return u16() << 16 | u16();
        }

        int left() {
            return b.length - at;
        }
    }
}
