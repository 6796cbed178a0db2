package com.huawei.hae.mcloud.rt.mbus.access;

/**
 * Stand-in for the MCloud host's base class of an MBus service provider (host platform, not
 * rebuilt). A bundle's provider extends it and registers with MBusAccessProviderService.
 */
public class BaseServiceProvider {
}
