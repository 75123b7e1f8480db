package com.qihoo.manufacturer;

import java.io.Serializable;

/**
 * Stand-in for the QPush client core's message model (the QPush SDK is not served): what a push broadcast carries.
 */
public class PushMessageModel implements Serializable {
    public String messageId;
    public String content;
    public String messageSource;
    public String title;
    public String description;
    public String jumpData;
    public String token;
    public String alias;
    public boolean aliasSuccess;
}
