package com.selmenex.livenesscheck.utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signature of a licence request or answer: SHA-256 (lower-case hex) of its members but "sign",
 * sorted by name and joined as name=value&name=value. A member "sign" already present does not
 * enter the signature, so an answer can be checked against its own "sign".
 */
public class JsonSigner {
    public static String sign(JSONObject json) {
        List<String> names = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!"sign".equals(name)) names.add(name);
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) text.append('&');
            text.append(name).append('=').append(json.isNull(name) ? "" : json.opt(name));
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
