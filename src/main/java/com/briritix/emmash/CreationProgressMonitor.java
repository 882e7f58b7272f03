package com.briritix.emmash;

/**
 * Receives progress updates while a configuration is being created
 * 
 */
public interface CreationProgressMonitor
{
	/**
	 * Notifies that a given amount of work has been completed
	 * 
	 * @param worked
	 *            the number of units of work that has been completed
	 */
	public void worked(int worked);

	/**
	 * Notifies that a task has commenced and provides a name for the task
	 * 
	 * @param name
	 *            the name of the task
	 */
	public void beginTask(String name);

	/**
	 * Notifies that all the work has finished
	 */
	public void done();

}
