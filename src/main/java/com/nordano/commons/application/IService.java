package com.nordano.commons.application;

/**
 * Marker of the services looked up through Application.getService.
 */
public interface IService {
}
