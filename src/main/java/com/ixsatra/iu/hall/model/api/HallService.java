package com.ixsatra.iu.hall.model.api;

/** The hall's server calls. */
public interface HallService {
}
