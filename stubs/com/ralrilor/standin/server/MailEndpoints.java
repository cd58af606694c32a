package com.ralrilor.standin.server;

import com.google.gson.JsonObject;
import com.ralrilor.standin.server.StandInServer.Reply;
import com.ralrilor.standin.server.StandInServer.Request;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app lock's recovery-mail server (service.example), not product code. send stores a
 * fresh 4-digit code (the app's code box takes 4) for the address, mails it (prints the mail) and returns a token; verify
 * checks the code against the token. Tests read the stored code with codeFor(mail).
 */
public final class MailEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODE_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, String> CODE_BY_MAIL = new ConcurrentHashMap<>();

    private MailEndpoints() {
    }

    /** The last code stored for this address, or null. */
    public static String codeFor(String mail) {
        return CODE_BY_MAIL.get(mail);
    }

    // POST /mail/clean/send {language,country,mail} -> {"error_code":0,"data":{"token":..}}
    static Reply send(Request r) {
        String mail = r.json().get("mail").getAsString();
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String token = UUID.randomUUID().toString();
        CODE_BY_TOKEN.put(token, code);
        CODE_BY_MAIL.put(mail, code);
        System.out.println("(mail to " + mail + ": your app lock code is " + code + ")");
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        o.add("data", data);
        return Reply.json(o);
    }

    // POST /mail/clean/code/verify {code,token} -> {"error_code":0} when the code matches, else 1
    static Reply verify(Request r) {
        JsonObject in = r.json();
        String expected = CODE_BY_TOKEN.get(in.get("token").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("error_code", expected != null && expected.equals(in.get("code").getAsString()) ? 0 : 1);
        o.addProperty("error_message", "");
        return Reply.json(o);
    }
}
