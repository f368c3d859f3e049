/*
 * Command-line entry point; main only runs a setup routine that builds a client and three test
 * nodes named File1 to File3.
 */
package oracle.bm.scm.repos;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.framework.TestNode;

public class TestHarness
{
   
   public static void changeToOLAF()
   {
   }

   private static void testReposCheckout()
   {
      RSCClient delegate = new RSCClient();
      
      Node n [] = new Node[3];
      n[0] = new TestNode("File1");
      n[1] = new TestNode("File2");
      n[2] = new TestNode("File3");   
   }

   public static void main(String[] args)
   {
      testReposCheckout();
   }

}
