package com.nortevan.bean;

public class GoatSku {
}
