package com.bratevia.strategies;

/**
 * Implemented by something that receives progress updates
 */
public interface IStrategyListener {
   /**
    * This is called when the strategy makes progress
    * 
    * @param strategy
    *           The strategy currently working - to access any details
    * @param step
    *           The current step in the strategy
    * 
    * @return TRUE to keep going, FALSE to cancel execution
    */
   boolean update( IStrategy strategy, int step );
}
