package oracle.bm.scm.framework.splitclient;

import borland.jbuilder.addin.Node;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class maintains all the options that have been set for the SCM operation
 * and on each node for which the SCM operation will be performed. The class
 * essentially just uses a string/value mapping for option values.
 */

public final class Options 
{
    /**
     * Both maps start empty, so every getter returns null until something is set.
     */
    public Options() 
	{
		m_hmGlobalMap = new HashMap();
		m_hmNodeMaps = new HashMap();
    }

    public void setOperationOption(String key, Object value) 
	{
		m_hmGlobalMap.put( key, value );
    }

    /**
     * The per-node map is made on first use, so a node with no options has no entry at all. Nodes
     * are matched by their own equals and hashCode.
     */
    public void setNodeOption( Node node, String key, Object value) 
	{
		HashMap hmNodeMap = (HashMap) m_hmNodeMaps.get( node );
		if ( hmNodeMap == null )
		{
			hmNodeMap = new HashMap();
			m_hmNodeMaps.put( node, hmNodeMap );
		}
		hmNodeMap.put( key, value );
    }

    public Object getOperationOption( String key ) 
	{
		return m_hmGlobalMap.get( key );
    }

    /**
     * Returns null alike for an unknown node, an unset key or a stored null value.
     */
    public Object getNodeOption( Node node, String key ) 
	{
		HashMap hmNodeMap = (HashMap) m_hmNodeMaps.get( node );
		if ( hmNodeMap == null )
			return null;

		return hmNodeMap.get( key );
    }


	public void dump( PrintStream ps )
	{
		// dump(PrintWriter) flushes at its end, which pushes the output through to ps.
		PrintWriter outWriter = new PrintWriter( ps );
		dump( outWriter );
	}


	/**
	 * Output order follows HashMap iteration and may differ between runs. Keys are cast to String,
	 * which holds because the setters only take String keys.
	 */
	public void dump( PrintWriter pw )
	{

		// dump the options appropriately
		Iterator allKeys = m_hmGlobalMap.keySet().iterator();
		pw.println( "Operation Options" );
		pw.println( "-----------------" );
        
		while( allKeys.hasNext() ) 
		{
			// get the key
			String key = (String) allKeys.next();
			// output the key's value
			Object val = m_hmGlobalMap.get( key );
			pw.println( key + " = " + val );
		}

		// dump the node mappings
		Iterator nodes = m_hmNodeMaps.keySet().iterator();
		
		while( nodes.hasNext() )
		{
			// get a new node
			Node n = (Node) nodes.next();

			pw.println( "Node Options for " + n.toString() );
			pw.println( "--------------------------------------------------------" );

			//-- get the local map
			HashMap nodeMap = (HashMap) m_hmNodeMaps.get( n);
            
			Iterator nodeOptions = nodeMap.keySet().iterator();
            
			while( nodeOptions.hasNext() ) 
			{
				// get the key
				String key = (String) nodeOptions.next();

				// output the key's value
				Object val = nodeMap.get( key );
				pw.println( key + " = " + val );
			}
		}

		// flush the output writer
		pw.flush();
	}
    

	/** the map of operation options */
	private HashMap m_hmGlobalMap;

	/** the map of options on a per node basis */
	private HashMap m_hmNodeMaps;

}
