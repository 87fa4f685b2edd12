package com.nordano.examples.codec;

import com.nordano.commons.codec.DefaultBufferedDecoder;
import com.nordano.commons.codec.DefaultBufferedEncoder;
import com.nordano.commons.codec.annotation.DataUnit;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Encodes an object with every kind of @DataUnit field, decodes the bytes back and prints both.
 */
public class CodecExample {

    public static class Point {
        @DataUnit(length = 2) public int x;
        @DataUnit(length = 2) public int y;
        public String toString() { return "(" + x + "," + y + ")"; }
    }

    public static class Record {
        @DataUnit public byte b;
        @DataUnit public short s;
        @DataUnit public char c;
        @DataUnit public int i;
        @DataUnit public long l;
        @DataUnit(length = 3) public Integer threeBytes;
        @DataUnit(length = 12) public String name;
        @DataUnit public Date when;
        @DataUnit(type = "int", fixedSize = true) public int[] ints;
        @DataUnit(type = "String", length = 4, size = 3) public String[] codes;
        @DataUnit public Point point;
        @DataUnit(type = "com.nordano.examples.codec.CodecExample$Point", fixedSize = true) public List<Point> points;
        @DataUnit(type = "long") public List<Long> tail;

        public String toString() {
            return b + " " + s + " " + c + " " + i + " " + l + " " + threeBytes + " " + name + " " + when.getTime() + " "
                    + Arrays.toString(ints) + " " + Arrays.toString(codes) + " " + point + " " + points + " " + tail;
        }
    }

    public static void main(String[] args) throws Exception {
        Record r = new Record();
        r.b = -5; r.s = 300; r.c = 'Z'; r.i = 123456; r.l = 1L << 40; r.threeBytes = 70000; r.name = "codec";
        r.when = new Date(1700000000123L); r.ints = new int[] { 1, 2, 3 }; r.codes = new String[] { "AB", "CD", "EF" };
        r.point = new Point(); r.point.x = 7; r.point.y = 8;
        r.points = new LinkedList<Point>(Arrays.asList(r.point, r.point)); r.tail = Arrays.asList(10L, 20L);

        ByteBuffer buffer = ByteBuffer.allocate(256);
        DefaultBufferedEncoder encoder = new DefaultBufferedEncoder();
        encoder.setBuffer(buffer);
        encoder.encode(r);
        buffer.flip();
        System.out.println("encoded " + buffer.remaining() + " bytes");
        System.out.println("in:  " + r);
        System.out.println("out: " + new DefaultBufferedDecoder(buffer).decode(Record.class));
    }
}
