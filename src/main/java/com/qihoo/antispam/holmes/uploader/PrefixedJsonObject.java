package com.qihoo.antispam.holmes.uploader;

import org.json.JSONObject;

/**
 * The fixed-field device fingerprint's JSON object.
 */
public class PrefixedJsonObject extends JSONObject {
}
