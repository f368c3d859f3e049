package oracle.bm.scm.framework.splitclient;

import java.util.List;

import oracle.bm.scm.framework.SCMException;

/**
 * APIRunners are used by the SCMUI to run the SCM API functionality. Usually
 * this class is not implemented by the client. APIRunners are created by the
 * SCMSplitClient object to run the SCM API It is created by the SCMSplitClient
 * and passed into the SCMUI object for each command. The SCMUI object will
 * create transients for the UI elments and then run the APIRunner to perform
 * the operation.
 */
public interface APIRunner
{

	/**
	 * Runs the SCM API passing in the specified options and the Nodes list
	 * @param apiOptions
	 * @param apiNodes
	 * @throws SCMException
	 */
	public void go( Options apiOptions, List apiNodes ) throws SCMException;
}
