// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.common;

import javax.swing.JButton;

public class OracleButton extends JButton {
}
