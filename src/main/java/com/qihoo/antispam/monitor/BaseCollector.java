/*
 * Empty base type shared by the monitor collectors; it holds no state or behaviour.
 */
package com.qihoo.antispam.monitor;

public class BaseCollector {
}
