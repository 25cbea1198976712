package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Identifies a feature within its table. Implementations are values: they define equals and
 * hashCode.
 */
@PublicAPI
public interface IKey extends Serializable {
}
