/*
 * No-argument callback with no result; each implementer supplies its behaviour.
 */
package com.ixreza.tuxingsun.interfaces;

public interface SetOpinion {
	public void OnSetOpinion();
}
