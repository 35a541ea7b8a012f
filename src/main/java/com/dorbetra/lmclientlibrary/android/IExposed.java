package com.dorbetra.lmclientlibrary.android;

/**
 * Interface marker for APIs which should be exposed.
 */
public interface IExposed {}
