package com.ixdavan.ucnandroid.presentation.callbacks;

/**
 * Asks the programme page to favourite or unfavourite its programme.
 */
public interface ProgramPageFavUnFavInterFace {
    void favUnFavProgram();
}
