/*
 * One-method callback whose implementers get the chosen EpgProgram itself, not its position.
 */
package com.zallerio.blackuhdpro.v3api.adapter;

import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;

/**
 * Told by EpgAdapter which programme row the user chose.
 */
public interface EpgListener {
    void onProgramSelected(EpgProgram program);
}
