package com.renvozo.library.eva;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONTokener;

/**
 * A JSON tokener over all the text of a reader.
 */
final class ReaderJsonTokener extends JSONTokener {

    ReaderJsonTokener(Reader reader) throws IOException {
        super(readAll(reader));
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }
}
