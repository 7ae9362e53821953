/*
 * Stand-in for com.hihonor.netassistant.service.INetAssistantService (STANDIN).
 */
package com.hihonor.netassistant.service;

public interface INetAssistantService {
}
