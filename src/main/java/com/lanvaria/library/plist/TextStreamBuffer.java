package com.lanvaria.library.plist;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import lombok.SneakyThrows;

public class TextStreamBuffer {
    private StringBuilder buffer = new StringBuilder();

    public TextStreamBuffer() {
    }

    public TextStreamBuffer(String s) {
        buffer = new StringBuilder(s);
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public StringBuilder resetBuffer() {
        buffer.setLength(0);
        return buffer;
    }

    @SneakyThrows
    public static TextStreamBuffer read(InputStream inputStream) {
        TextStreamBuffer streamBuffer = new TextStreamBuffer();
        if (inputStream != null) {
            char[] c = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(
                        inputStream, "UTF-8"));
                int num;
                while ((num = reader.read(c)) != -1) {
                    streamBuffer.getBuffer().append(c, 0, num);
                }
            } finally {
                inputStream.close();
            }
        }
        return streamBuffer;
    }
}
