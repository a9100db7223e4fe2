/*
 * Builds a Swing editor and viewer for a small 3D model, with points in homogeneous form and
 * polygons given as lists of point indexes. ModelPanel keeps the model in two lists and mirrors
 * each entry with a row panel: editing a row writes a new point or re-reads the index fields, and
 * then recalculatePolygons updates the polygons, marks each one valid or invalid and asks the
 * DrawPanel to repaint. ControlPanel holds checkboxes and light-source rows that DrawPanel reads
 * on every paint. Each paint projects the points, removes back faces, adds ambient and diffuse
 * light per polygon or per point, then draws fills, outlines and point markers. Each list panel
 * keeps its add button as the last child and numbers its rows by position.
 */
package lorratix;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Owns the three sub-panels and hands itself to each of them, so the nested panels reach one
 * another through its fields.
 */
public class DemoPanel extends JPanel {

	/**
	 * Assigned in the constructor in the order modelPanel, controlPanel, drawPanel. Code that runs
	 * during an earlier constructor sees the later fields as null.
	 */
	ModelPanel modelPanel;
	ControlPanel controlPanel;
	DrawPanel drawPanel;

	/**
	 * Shared repaint trigger attached to most checkboxes and light-source inputs. The null test
	 * covers any event that arrives while drawPanel is still unassigned.
	 */
	ActionListener request_repaint = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			if (drawPanel != null)
				drawPanel.repaint();
		}
	};

	/**
	 * Order matters. ModelPanel loads its test model first, and that calls recalculatePolygons
	 * while drawPanel is still null. ControlPanel follows, and DrawPanel comes last because its
	 * paint reads both of the others.
	 */
	public DemoPanel() {
		super(new GridBagLayout());

		modelPanel = new ModelPanel(this);
		controlPanel = new ControlPanel(this);
		drawPanel = new DrawPanel(this);

		// drawPanel goes in the first cell and takes all spare space. controlPanel sits in column
		// 1, spans two rows and gets no horizontal weight. modelPanel sits under the drawing in
		// column 0, row 1.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		add(drawPanel, c);
		c.gridx = 1;
		c.weightx = 0;
		c.gridheight = 2;
		add(controlPanel, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		add(modelPanel, c);
		setBackground(Look.panelBack);
	}

	/**
	 * Holds the model as two raw ArrayLists plus the two editor lists that mirror them. The editor
	 * at position i of a list belongs to entry i of the matching collection, and the index-based
	 * lookups depend on that.
	 */
	public static class ModelPanel extends JPanel {

		/**
		 * Point3DH entries. A point's index here is the number shown on its row and the value that
		 * polygon fields and light sources refer to.
		 */
		ArrayList points_collection;
		/**
		 * Polygon3DH entries in the same order as the polygon rows. Each one is built with
		 * points_collection.
		 */
		ArrayList polygons_collection;

		PointsPanel pointsPanel;
		PolygonsPanel polygonsPanel;
		
		/**
		 * Lets recalculatePolygons reach the drawing panel so it can repaint it.
		 */
		final DemoPanel demoPanel;

		/**
		 * The collections must exist before the editor panels, and polygonsPanel must exist before
		 * any point is added, because addNewPointPanel calls polygonsPanel.recalculatePolygons.
		 * That is why initiateTestValues runs last.
		 */
		public ModelPanel(DemoPanel demoPanel) {
			super(new GridBagLayout());
			this.demoPanel = demoPanel;
			points_collection = new ArrayList();
			polygons_collection = new ArrayList();
			pointsPanel = new PointsPanel(this);
			polygonsPanel = new PolygonsPanel(this);
			JPanel h_pointsPanel = new JPanel(new BorderLayout());
			h_pointsPanel.add(Look.putInVerticalScrollPane(pointsPanel),
					BorderLayout.CENTER);
			h_pointsPanel.setBackground(Look.panelBack);
			h_pointsPanel.setBorder(Look.makeLargeTitledBorder("Points"));
			JPanel h_polygonsPanel = new JPanel(new BorderLayout());
			h_polygonsPanel.add(Look.putInVerticalScrollPane(polygonsPanel),
					BorderLayout.CENTER);
			h_polygonsPanel.setBackground(Look.panelBack);
			h_polygonsPanel.setBorder(Look.makeLargeTitledBorder("Polygons"));
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			c.fill = GridBagConstraints.BOTH;
			c.gridheight = 1;
			c.weighty = 1;
			c.weightx = 1;
			add(h_pointsPanel, c);
			c.gridx = 1;
			add(h_polygonsPanel, c);
			setBackground(Look.panelBack);
			initiateTestValues();
		}

		/**
		 * Sizes the array to the list and fills slot nextIndex() with clonePoint() of each entry.
		 * nextIndex is read before next() advances, so slot i receives element i.
		 */
		public Point3DH[] getPoints() {
			Point3DH[] s_points = new Point3DH[points_collection.size()];
			ListIterator iter = points_collection.listIterator();
			while (iter.hasNext()) {
				s_points[iter.nextIndex()] = ((Point3DH) iter.next())
						.clonePoint();
			}
			return s_points;
		}

		/**
		 * Same index pattern as getPoints, but the array holds the Polygon3DH instances from the
		 * list itself, with no clonePoint step.
		 */
		public Polygon3DH[] getPolygons() {
			Polygon3DH[] s_polygons = new Polygon3DH[polygons_collection.size()];
			ListIterator iter = polygons_collection.listIterator();
			while (iter.hasNext()) {
				s_polygons[iter.nextIndex()] = (Polygon3DH) iter.next();
			}
			return s_polygons;
		}

		/**
		 * Indexes wrap around the list size: with 41 points, index 43 returns point 2 and index -1
		 * point 40. An empty list throws ArithmeticException.
		 */
		public Point3DH getPoint(int index) {
			return ((Point3DH) points_collection.get(Math.floorMod(index,
					points_collection.size())));
		}

		/**
		 * Indexes at or above the size wrap: with 24 polygons, index 25 returns polygon 1. An
		 * empty list throws ArithmeticException.
		 */
		public Polygon3DH getPolygon(int index) {
			return ((Polygon3DH) polygons_collection.get(index
					% polygons_collection.size()));
		}

		public int getPointCount() {
			return points_collection.size();
		}

		public int getPolygonCount() {
			return polygons_collection.size();
		}
		
		/**
		 * Loads a demo model. Points 0–10 stand alone, and two solids are each made of 15 points
		 * and 12 faces. The number passed to each add call is used only as a title, so the calls
		 * follow list order to keep titles and positions equal.
		 */
		public void initiateTestValues() {
			// No polygon below uses points 0 to 10. The initial light sources in ControlPanel
			// point at indexes 1 to 7.
			pointsPanel.addNewPointPanel(0, 0, 0, 0, 1);

			pointsPanel.addNewPointPanel(1, 600, 500, 200, 1);
			pointsPanel.addNewPointPanel(2, 300, 200, -200, 1);
			pointsPanel.addNewPointPanel(3, 0, 600, -100, 1);
			pointsPanel.addNewPointPanel(4, -700, 0, 0, 1);
			pointsPanel.addNewPointPanel(5, 20, -300, 0, 1);
			pointsPanel.addNewPointPanel(6, -70, 0, 400, 1);
			pointsPanel.addNewPointPanel(7, -70, 0, 390, 1);
			pointsPanel.addNewPointPanel(8, -70, 0, 380, 1);
			pointsPanel.addNewPointPanel(9, 0, -200, -200, 1);
			pointsPanel.addNewPointPanel(10, 0, 0, 0, 1);
			pointsPanel.addNewPointPanel(11, 35, -100, 100, 1);
			pointsPanel.addNewPointPanel(12, -70, -100, 100, 1);
			pointsPanel.addNewPointPanel(13, -70, 0, 100, 1);
			pointsPanel.addNewPointPanel(14, 0, 100, 100, 1);
			pointsPanel.addNewPointPanel(15, 35, 50, 100, 1);
			pointsPanel.addNewPointPanel(16, 70, -200, 0, 1);
			pointsPanel.addNewPointPanel(17, -110, -180, 0, 1);
			pointsPanel.addNewPointPanel(18, -120, 30, 0, 1);
			pointsPanel.addNewPointPanel(19, 20, 200, 0, 1);
			pointsPanel.addNewPointPanel(20, 90, 90, 0, 1);
			pointsPanel.addNewPointPanel(21, 35, -100, -100, 1);
			pointsPanel.addNewPointPanel(22, -70, -100, -100, 1);
			pointsPanel.addNewPointPanel(23, -70, 0, -100, 1);
			pointsPanel.addNewPointPanel(24, 0, 100, -100, 1);
			pointsPanel.addNewPointPanel(25, 50, 55, -100, 1);
			// Points 11–25 form three five-point rings at z = 100, 0 and −100. Polygon 0 caps the
			// top ring, quads 1–10 join neighbouring rings, and polygon 11 lists the bottom ring
			// in reverse. Each row then closes its ring, so {11,12,13,14,15} shows as 11 >> 12 >>
			// 13 >> 14 >> 15 >> 11.
			polygonsPanel.addNewPolygonPanel(0, new int[] { 11, 12, 13, 14, 15 });
			polygonsPanel.addNewPolygonPanel(1, new int[] { 11, 16, 17, 12 });
			polygonsPanel.addNewPolygonPanel(2, new int[] { 12, 17, 18, 13 });
			polygonsPanel.addNewPolygonPanel(3, new int[] { 13, 18, 19, 14 });
			polygonsPanel.addNewPolygonPanel(4, new int[] { 14, 19, 20, 15 });
			polygonsPanel.addNewPolygonPanel(5, new int[] { 15, 20, 16, 11 });
			polygonsPanel.addNewPolygonPanel(6, new int[] { 16, 21, 22, 17 });
			polygonsPanel.addNewPolygonPanel(7, new int[] { 17, 22, 23, 18 });
			polygonsPanel.addNewPolygonPanel(8, new int[] { 18, 23, 24, 19 });
			polygonsPanel.addNewPolygonPanel(9, new int[] { 19, 24, 25, 20 });
			polygonsPanel.addNewPolygonPanel(10, new int[] { 20, 25, 21, 16 });
			polygonsPanel.addNewPolygonPanel(11, new int[] { 21, 25, 24, 23, 22 });

			// The second solid has the same structure: rings at z = 300, 200 and 100 built from
			// points 26–40, with the polygons 12–23 that follow.
			pointsPanel.addNewPointPanel(26, 135, 200, 300, 1);
			pointsPanel.addNewPointPanel(27, 30, 210, 300, 1);
			pointsPanel.addNewPointPanel(28, 30, 300, 300, 1);
			pointsPanel.addNewPointPanel(29, 100, 400, 300, 1);
			pointsPanel.addNewPointPanel(30, 135, 350, 300, 1);
			pointsPanel.addNewPointPanel(31, 170, 100, 200, 1);
			pointsPanel.addNewPointPanel(32, -10, 120, 200, 1);
			pointsPanel.addNewPointPanel(33, -20, 330, 200, 1);
			pointsPanel.addNewPointPanel(34, 120, 500, 200, 1);
			pointsPanel.addNewPointPanel(35, 190, 390, 200, 1);
			pointsPanel.addNewPointPanel(36, 135, 200, 100, 1);
			pointsPanel.addNewPointPanel(37, 30, 200, 100, 1);
			pointsPanel.addNewPointPanel(38, 30, 300, 100, 1);
			pointsPanel.addNewPointPanel(39, 100, 400, 100, 1);
			pointsPanel.addNewPointPanel(40, 150, 355, 100, 1);

			polygonsPanel.addNewPolygonPanel(12, new int[] { 26, 27, 28, 29, 30 });
			polygonsPanel.addNewPolygonPanel(13, new int[] { 26, 31, 32, 27 });
			polygonsPanel.addNewPolygonPanel(14, new int[] { 27, 32, 33, 28 });
			polygonsPanel.addNewPolygonPanel(15, new int[] { 28, 33, 34, 29 });
			polygonsPanel.addNewPolygonPanel(16, new int[] { 29, 34, 35, 30 });
			polygonsPanel.addNewPolygonPanel(17, new int[] { 30, 35, 31, 26 });
			polygonsPanel.addNewPolygonPanel(18, new int[] { 31, 36, 37, 32 });
			polygonsPanel.addNewPolygonPanel(19, new int[] { 32, 37, 38, 33 });
			polygonsPanel.addNewPolygonPanel(20, new int[] { 33, 38, 39, 34 });
			polygonsPanel.addNewPolygonPanel(21, new int[] { 34, 39, 40, 35 });
			polygonsPanel.addNewPolygonPanel(22, new int[] { 35, 40, 36, 31 });
			polygonsPanel.addNewPolygonPanel(23, new int[] { 36, 40, 39, 38, 37 });
			// One pass over all 24 polygons after the last one is in place. The per-point
			// recalculations above ran while later polygons did not exist yet.
			polygonsPanel.recalculatePolygons();
		}

		/**
		 * Row editor for one point, with X, Y, Z and H fields and a delete button. pointNumber is
		 * the collection index the row writes to, so it must follow the row's position.
		 */
		static class PointInfoPanel extends JPanel {

			JTextField x_field;
			JTextField y_field;
			JTextField z_field;
			JTextField h_field;
			JButton m_deleteButton;
			int pointNumber;

			/**
			 * Pressing Enter in any of the four fields builds a fresh Point3DH from all four
			 * parsed values, not only the edited one. Unparsable text counts as 0. The point
			 * replaces entry pointNumber, and the following recalculation also repaints the
			 * drawing.
			 */
			ActionListener point_tf = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					Point3DH calculated_point;
					if ((ae.getSource() == x_field)
							|| (ae.getSource() == y_field)
							|| (ae.getSource() == z_field)
							|| (ae.getSource() == h_field)) {
						calculated_point = new Point3DH(getXV(), getYV(),
								getZV(), getHV());
						// set keeps the list's size and every other index unchanged, so the
						// indexes in polygon fields still name the same points.
						modelPanel.points_collection.set(pointNumber,
								calculated_point);
						modelPanel.polygonsPanel.recalculatePolygons();
					}
				}
			};

			final ModelPanel modelPanel;

			/**
			 * With active false the fields get no listener, so typing changes only the text and
			 * never the model.
			 */
			PointInfoPanel(final ModelPanel modelPanel, int pointNumber,
					boolean active) {
				super(new GridBagLayout());

				this.modelPanel = modelPanel;

				this.pointNumber = pointNumber;
				JLabel newXLabel = Look.makeSmallLabel(" X = ");
				JLabel newYLabel = Look.makeSmallLabel(" Y = ");
				JLabel newZLabel = Look.makeSmallLabel(" Z = ");
				JLabel newHLabel = Look.makeSmallLabel(" H = ");
				x_field = Look.makeSmallTextField(4);
				y_field = Look.makeSmallTextField(4);
				z_field = Look.makeSmallTextField(4);
				h_field = Look.makeSmallTextField(4);
				if (active) {
					x_field.addActionListener(point_tf);
					y_field.addActionListener(point_tf);
					z_field.addActionListener(point_tf);
					h_field.addActionListener(point_tf);
				}
				m_deleteButton = Look.makeCloseButton();
				m_deleteButton.addActionListener(new DemoPanel$3(this));
				TitledBorder newPanelBorder = Look.makeTitledBorder(new StringBuffer()
						.append("Point ").append(pointNumber).toString());
				setBorder(newPanelBorder);

				setBackground(Look.panelBack);

				GridBagConstraints c = new GridBagConstraints();
				add(newXLabel, c);
				c.gridx = 1;
				add(x_field, c);
				c.gridx = 2;
				add(newYLabel, c);
				c.gridx = 3;
				add(y_field, c);
				c.gridx = 4;
				add(newZLabel, c);
				c.gridx = 5;
				add(z_field, c);
				c.gridx = 6;
				add(newHLabel, c);
				c.gridx = 7;
				add(h_field, c);
				c.gridx = 8;
				// The delete button sits in column 8, pinned to the top-right corner with a 10 px
				// gap on its left.
				c.anchor = GridBagConstraints.NORTHEAST;
				c.insets = new Insets(0, 10, 0, 0);
				add(m_deleteButton, c);
			}

			/**
			 * The values are filled in with setText, which fires no ActionEvent, so building a row
			 * never writes to points_collection by itself.
			 */
			PointInfoPanel(final ModelPanel modelPanel, int pointNumber,
					float newX, float newY, float newZ, float newH,
					boolean active) {
				this(modelPanel, pointNumber, active);
				setXYZH(newX, newY, newZ, newH);
			}

			public int getNumber() {
				return pointNumber;
			}

			/**
			 * Changes both the index point_tf writes to and the border title. The cast relies on
			 * the TitledBorder set in the constructor still being the border.
			 */
			public void setNumber(int newNumber) {
				pointNumber = newNumber;
				((TitledBorder) getBorder()).setTitle(new StringBuffer().append(
						"Point ").append(pointNumber).toString());
			}

			/**
			 * Float.toString produces text such as "600.0", which getXV parses back to the same
			 * float.
			 */
			public void setX(float newX) {
				x_field.setText(Float.toString(newX));
			}

			public void setY(float newY) {
				y_field.setText(Float.toString(newY));
			}

			public void setZ(float newZ) {
				z_field.setText(Float.toString(newZ));
			}

			public void setH(float newH) {
				h_field.setText(Float.toString(newH));
			}

			public void setXYZH(float newX, float newY, float newZ, float newH) {
				setX(newX);
				setY(newY);
				setZ(newZ);
				setH(newH);
			}

			/**
			 * Empty or non-numeric text such as "abc" reads as 0 instead of throwing, so point_tf
			 * always gets four numbers.
			 */
			public float getXV() {
				try {
					return Float.parseFloat(x_field.getText());
				} catch (NumberFormatException nfe) {
					return 0;
				}
			}

			public float getYV() {
				try {
					return Float.parseFloat(y_field.getText());
				} catch (NumberFormatException nfe) {
					return 0;
				}
			}

			public float getZV() {
				try {
					return Float.parseFloat(z_field.getText());
				} catch (NumberFormatException nfe) {
					return 0;
				}
			}

			public float getHV() {
				try {
					return Float.parseFloat(h_field.getText());
				} catch (NumberFormatException nfe) {
					return 0;
				}
			}
			
			/**
			 * Minimum equals preferred, so a container that honours minimum sizes cannot squeeze a
			 * row below its natural size.
			 */
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

		}

		/**
		 * Vertical list of point rows followed by the "Add another point" button. Rows are
		 * inserted just before the button, so the button stays the last child and child i is the
		 * row for point i.
		 */
		static class PointsPanel extends JPanel {

			final ModelPanel modelPanel;

			PointsPanel(final ModelPanel modelPanel) {
				// Stacks every child except the last at its preferred size, 2 px apart, then puts
				// the add button beneath them at 35 px high.
				super(new LayoutManager() {

					protected final int PROXY_WIDTH = 200;

					protected final int PROXY_HEIGHT = 60;

					protected final int ADD_BUTTON_HEIGHT = 35;

					protected final int V_GAP = 2;

					public void addLayoutComponent(String name, Component comp) {
					}

					public void layoutContainer(Container parent) {
						int m_componentCount = parent.getComponentCount();
						if (m_componentCount == 0)
							return;
						Insets m_insets = parent.getInsets();
						int x = m_insets.left;
						int y = m_insets.top;
						Component c;
						Dimension c_d;
						for (int i = 0; i < m_componentCount - 1; i++) {
							c = parent.getComponent(i);
							c_d = c.getPreferredSize();
							c.setBounds(x, y, c_d.width, c_d.height);
							y += c_d.height + V_GAP;
						}
						// When the button is the only child, component 0 is the button itself, so
						// a fixed 200 px width is used; otherwise the button matches the first
						// row's current width.
						int button_width = m_componentCount == 1 ? PROXY_WIDTH
								: parent.getComponent(0).getWidth();
						parent.getComponent(m_componentCount - 1).setBounds(x,
								y, button_width, ADD_BUTTON_HEIGHT);
					}

					// Width is the first child's preferred width plus insets, and the height
					// assumes every row is as tall as the first. With 41 rows preferring 60 px and
					// no insets: (60 + 2) × 41 + 35 + 2 = 2579.
					public Dimension minimumLayoutSize(Container parent) {
						Insets m_insets = parent.getInsets();
						if (parent.getComponentCount() == 0)
							return new Dimension(m_insets.left + PROXY_WIDTH
									+ m_insets.right, m_insets.top
									+ PROXY_HEIGHT + m_insets.bottom);
						Dimension c_d = parent.getComponent(0)
								.getPreferredSize();
						return new Dimension(m_insets.left + c_d.width
								+ m_insets.right, m_insets.top
								+ (c_d.height + V_GAP)
								* (parent.getComponentCount() - 1)
								+ ADD_BUTTON_HEIGHT + V_GAP + m_insets.bottom);
					}

					// Preferred and minimum sizes are the same, and the panel's own size getters
					// return that value to the scroll pane.
					public Dimension preferredLayoutSize(Container parent) {
						return minimumLayoutSize(parent);
					}

					public void removeLayoutComponent(Component comp) {
					}
				});

				this.modelPanel = modelPanel;

				JButton point_add = Look.makeButton("Add another point");
				// Only minimumLayoutSize reads this size, and only while the button is the sole
				// child. layoutContainer sets the button's height to 35 itself.
				point_add.setPreferredSize(new Dimension(80, 35));
				point_add.addActionListener(new DemoPanel$5(this));
				add(point_add);
				setBackground(Look.panelBack);
			}

			public Dimension getPreferredSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public Dimension getMinimumSize() {
				return getLayout().minimumLayoutSize(this);
			}

			/**
			 * Casts the child at that position. Passing the button's position, count − 1, throws
			 * ClassCastException.
			 */
			public PointInfoPanel getPointPanel(int panelNumber) {
				return (PointInfoPanel) (getComponent(panelNumber));
			}

			public void setPointNumber(int oldNumber, int newNumber) {
				getPointPanel(oldNumber).setNumber(newNumber);
			}

			public void setXYZH(int pointNumber, float newX, float newY,
					float newZ, float newH) {
				getPointPanel(pointNumber).setXYZH(newX, newY, newZ, newH);
			}

			/**
			 * Inserts the row at index count − 1, just before the add button, then appends the
			 * point and recalculates polygons so they see it. The number is used only for the
			 * title and pointNumber, so callers pass the next free position.
			 */
			public void addNewPointPanel(int number, float newX, float newY,
					float newZ, float newH) {
				add(new PointInfoPanel(modelPanel, number, newX, newY, newZ,
						newH, true), getComponentCount() - 1);
				modelPanel.points_collection.add(new Point3DH(newX, newY, newZ,
						newH));
				modelPanel.polygonsPanel.recalculatePolygons();
			}

			/**
			 * Removes the row and the list entry at the same index, then renumbers every remaining
			 * row to its position. Deleting row 3 of 5 turns the old row 4 into row 3, keeping
			 * point_tf writes and titles aligned with the list.
			 */
			public void removePointPanel(int indexToRemove) {
				remove(indexToRemove);
				modelPanel.points_collection.remove(indexToRemove);
				for (int i = 0; i < getComponentCount() - 1; i++) {
					setPointNumber(i, i);
				}
				modelPanel.polygonsPanel.recalculatePolygons();
			}

		}

		/**
		 * Horizontal strip of point-index fields with ">>" labels between them. Fields sit at even
		 * child positions and labels at odd ones, so field i is child 2i.
		 */
		static class PolygonPointsPanel extends JPanel {

			PolygonInfoPanel m_parent;
			
			int polygonNumber;

			boolean active;

			/**
			 * Enter in any field re-reads every polygon, but only when the strip was built active.
			 */
			ActionListener polygon_tf = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (active)
						modelPanel.polygonsPanel.recalculatePolygons();
				}
			};

			final ModelPanel modelPanel;

			PolygonPointsPanel(final ModelPanel modelPanel, PolygonInfoPanel m_parent, int polygonNumber, boolean active) {
				// Places children left to right, all 20 px high. Even children (fields) are 30 px
				// wide and odd children (labels) 16 px, each followed by a 4 px gap.
				super(new LayoutManager() {

					protected final int POINT_WIDTH = 30;

					protected final int POINT_HEIGHT = 20;

					protected final int LABEL_WIDTH = 16;

					protected final int H_GAP = 4;

					public void addLayoutComponent(String name, Component comp) {
					}

					public void layoutContainer(Container parent) {
						int m_componentCount = parent.getComponentCount();
						Insets m_insets = parent.getInsets();
						int x = m_insets.left;
						int y = m_insets.top;
						Component c;
						for (int i = 0; i < m_componentCount; i++) {
							c = parent.getComponent(i);
							if (i % 2 == 0) {
								c.setBounds(x, y, POINT_WIDTH, POINT_HEIGHT);
								x += (POINT_WIDTH + H_GAP);
							} else {
								c.setBounds(x, y, LABEL_WIDTH, POINT_HEIGHT);
								x += (LABEL_WIDTH + H_GAP);
							}
						}
					}

					public Dimension minimumLayoutSize(Container parent) {
						Insets m_insets = parent.getInsets();
						// Multiplication and division run before the −1. For 7 children and no
						// insets: 50 × 7 / 2 = 175, minus 1 is 174, plus 30 gives 204.
						int w = m_insets.left
								+ (POINT_WIDTH + LABEL_WIDTH + H_GAP)
								* parent.getComponentCount() / 2 - 1
								+ POINT_WIDTH + m_insets.right;
						int h = m_insets.top + POINT_HEIGHT + m_insets.bottom;
						return new Dimension(w, h);
					}

					public Dimension preferredLayoutSize(Container parent) {
						return minimumLayoutSize(parent);
					}

					public void removeLayoutComponent(Component comp) {
					}
				});

				this.modelPanel = modelPanel;

				this.m_parent = m_parent;
				
				this.polygonNumber = polygonNumber;
				
				this.active = active;
				
				setBackground(Look.panelBack);

				setBorder(new EmptyBorder(5, 5, 5, 5));

				// Starts with two fields holding 0 and one label between them, the smallest shape
				// fieldCount and normalizeFields work with.
				growOnePoint(0);
				growOneLabel();
				growOnePoint(0);
			}

			public Dimension getPreferredSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public Dimension getMinimumSize() {
				return getLayout().minimumLayoutSize(this);
			}

			/**
			 * Skips the labels, so field 3 is child 6.
			 */
			public JTextField getPointField(int pointFieldNumber) {
				return (JTextField) getComponent(pointFieldNumber * 2);
			}

			public void setFieldValue(int index, int newValue) {
				getPointField(index).setText(Integer.toString(newValue));
			}

			/**
			 * For example, 7 children give 7 / 2 + 1 = 4 fields.
			 */
			public int fieldCount() {
				return getComponentCount() / 2 + 1; //the component count is always odd
			}

			/**
			 * Parses each field in order into a boxed Integer. Blank or non-numeric text becomes
			 * 0, so the list always has fieldCount entries.
			 */
			public ArrayList getFieldValues() {
				ArrayList values = new ArrayList();
				int newValue;
				for (int i = 0; i < fieldCount(); i++) {
					newValue = 0;
					try {
						newValue = Integer.parseInt(getPointField(i).getText());
					} catch (NumberFormatException nfe) {
						newValue = 0;
					}
					values.add(new Integer(newValue));
				}
				return values;
			}

			private void growOnePoint(int newPointValue) {
				JTextField newField = Look.makeTextField();
				if (active)
					newField.addActionListener(polygon_tf);
				// Added last so it runs first: the fields are cleaned before polygon_tf reads them.
				newField.addActionListener(new DemoPanel$8(this));
				// setText fires no ActionEvent, so filling in a value during construction triggers
				// no recalculation.
				newField.setText(Integer.toString(newPointValue));
				add(newField);
			}

			/**
			 * Each label is added before its field so the labels keep the odd positions.
			 */
			private void growOneLabel() {
				add(Look.makeLabel(">>"));
			}

			private void removePointFieldAndLabel(int index) {
				//remove a field and the label that separates it from the previous field
				remove(index * 2);
				// The field goes first, so the label's position is still valid: for index 2, child
				// 4 is removed and then child 3.
				remove(index * 2 - 1);
			}

			/**
			 * Removes consecutive fields holding the same point index and
			 * closes the polygon by appending the first point index when the
			 * last field differs from the first one.
			 */
			public void normalizeFields() {
				// The loop bound, child count / 2, equals fieldCount − 1, so i + 1 is always a
				// field. Each removal restarts the scan recursively, and the outer loop then
				// re-reads the smaller count. The fieldCount check keeps at least two fields, so
				// {3, 3} stays as it is. Unlike getFieldValues, parsing here throws
				// NumberFormatException on non-numeric text.
				for (int i = 0; i < getComponentCount() / 2; i++) {
					if ((Integer.parseInt(getPointField(i).getText()) == Integer
							.parseInt(getPointField(i + 1).getText()))
							&& (fieldCount() >= 3)) {
						removePointFieldAndLabel(i + 1);
						normalizeFields();
					}
				}
				// Example: 5, 5, 6 first loses its duplicate to become 5 >> 6. The first and last
				// then differ, so 5 is appended, giving 5 >> 6 >> 5.
				if (Integer.parseInt(getPointField(0).getText()) != Integer
						.parseInt(getPointField(fieldCount() - 1).getText())) {
					//Adding a new pair of label/field.
					growOneLabel();
					growOnePoint(Integer.parseInt(getPointField(0).getText()));
				}
				revalidate();
				repaint();
			}
		}

		/**
		 * Row for one polygon, holding the scrollable index strip, a delete button and a green or
		 * red dot. The children are added as scroll pane, button, dot, and setValidity depends on
		 * the dot being child 2.
		 */
		static class PolygonInfoPanel extends JPanel {

			int polygonNumber;

			PolygonPointsPanel m_pointsPanel;

			JButton m_deleteButton;

			private boolean polygon_valid; //polygon validity

			private final JLabel validLabel;

			private final JLabel invalidLabel;

			final ModelPanel modelPanel;

			PolygonInfoPanel(final ModelPanel modelPanel, int polygonNumber) {
				super(new GridBagLayout());

				this.modelPanel = modelPanel;

				// Both dots are built once, and setValidity swaps them in and out of the same
				// cell.
				validLabel = Look.makeDotLabel(Look.greenColor);
				invalidLabel = Look.makeDotLabel(Look.redColor);

				this.polygonNumber = polygonNumber;

				// The row starts red until the first setValidity call.
				polygon_valid = false;

				// Built active, so Enter in any of its fields recalculates all polygons.
				m_pointsPanel = new PolygonPointsPanel(modelPanel, this, polygonNumber, true);

				JScrollPane s_pointsPanel = new JScrollPane(m_pointsPanel,
						JScrollPane.VERTICAL_SCROLLBAR_NEVER,
						JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				s_pointsPanel.getHorizontalScrollBar().setPreferredSize(
						new Dimension(370, 10));
				s_pointsPanel.setPreferredSize(new Dimension(280, 40));

				m_deleteButton = Look.makeCloseButton();
				m_deleteButton.addActionListener(new DemoPanel$9(this));
				TitledBorder newPanelBorder = Look.makeTitledBorder(new StringBuffer()
						.append("Polygon ").append(polygonNumber).toString());
				setBorder(newPanelBorder);

				setBackground(Look.panelBack);

				GridBagConstraints c = new GridBagConstraints();
				c.insets = new Insets(3, 3, 3, 3);
				c.gridheight = 2;
				c.gridwidth = 5;
				c.weightx = 1;
				c.weighty = 1;
				c.fill = GridBagConstraints.BOTH;
				add(s_pointsPanel, c);
				c.gridx = 5;
				c.gridwidth = 1;
				c.gridheight = 1;
				c.weightx = 0;
				c.weighty = 0;
				c.fill = GridBagConstraints.NONE;
				add(m_deleteButton, c);
				c.gridy = 1;
				add(invalidLabel, c);
			}

			/**
			 * Values overwrite the two starting fields first; any further values are appended as
			 * label-and-field pairs; then normalizeFields drops repeats and closes the ring. A
			 * one-entry list {7} leaves the second field at 0 and ends as 7 >> 0 >> 7. Entries
			 * must be Integer objects or the cast fails.
			 */
			PolygonInfoPanel(final ModelPanel modelPanel, int polygonNumber,
					ArrayList m_newPoints) {
				this(modelPanel, polygonNumber);
				for (int i = 0; i < m_newPoints.size(); i++) {
					if (i < m_pointsPanel.fieldCount())
						m_pointsPanel.setFieldValue(i, ((Integer) m_newPoints
								.get(i)).intValue());
					else {
						m_pointsPanel.growOneLabel();
						m_pointsPanel.growOnePoint(((Integer) m_newPoints
								.get(i)).intValue());
					}
				}
				m_pointsPanel.normalizeFields();
			}

			/**
			 * Same filling and normalising as the list constructor, reading ints straight from the
			 * array.
			 */
			PolygonInfoPanel(final ModelPanel modelPanel, int polygonNumber,
					int[] newPoints) {
				this(modelPanel, polygonNumber);
				for (int i = 0; i < newPoints.length; i++) {
					if (i < m_pointsPanel.fieldCount())
						m_pointsPanel.setFieldValue(i, newPoints[i]);
					else {
						m_pointsPanel.growOneLabel();
						m_pointsPanel.growOnePoint(newPoints[i]);
					}
				}
				m_pointsPanel.normalizeFields();
			}

			public int getNumber() {
				return polygonNumber;
			}

			/**
			 * Also copies the number into the strip's polygonNumber so the two stay in step.
			 */
			public void setNumber(int newNumber) {
				polygonNumber = newNumber;
				((TitledBorder) getBorder()).setTitle(new StringBuffer()
						.append("Polygon ").append(polygonNumber).toString());
				m_pointsPanel.polygonNumber = newNumber;
			}

			/**
			 * Replaces child 2 with the matching dot in the cell under the delete button (column
			 * 5, row 1). Calling it again with the same value removes the dot and adds it back.
			 */
			public void setValidity(boolean isValid) {
				GridBagConstraints c = new GridBagConstraints();
				c.gridx = 5;
				c.gridy = 1;
				polygon_valid = isValid;
				if (isValid) {
					remove(2);
					add(validLabel, c);
				} else {
					remove(2);
					add(invalidLabel, c);
				}
				revalidate();
				repaint();
			}
		}

		/**
		 * Same list pattern as the points list, but every polygon row is forced to 300 × 76 px.
		 */
		static class PolygonsPanel extends JPanel {

			private final ModelPanel modelPanel;

			PolygonsPanel(final ModelPanel modelPanel) {
				super(new LayoutManager() {

					protected final int POLYGON_WIDTH = 300;

					protected final int POLYGON_HEIGHT = 76;

					protected final int ADD_BUTTON_HEIGHT = 35;

					protected final int V_GAP = 2;

					public void addLayoutComponent(String name, Component comp) {
					}

					public void layoutContainer(Container parent) {
						int m_componentCount = parent.getComponentCount();
						if (m_componentCount == 0)
							return;
						Insets m_insets = parent.getInsets();
						int x = m_insets.left;
						int y = m_insets.top;
						Component c;
						for (int i = 0; i < m_componentCount - 1; i++) {
							c = parent.getComponent(i);
							c.setBounds(x, y, POLYGON_WIDTH, POLYGON_HEIGHT);
							y += POLYGON_HEIGHT + V_GAP;
						}
						// A lone button takes the fixed 300 px width; otherwise it matches the
						// first row.
						int button_width = m_componentCount == 1 ? POLYGON_WIDTH
								: parent.getComponent(0).getWidth();
						parent.getComponent(m_componentCount - 1).setBounds(x,
								y, button_width, ADD_BUTTON_HEIGHT);
					}

					// Height for 24 rows and no insets: 78 × 24 + 35 + 2 = 1909.
					public Dimension minimumLayoutSize(Container parent) {
						Insets m_insets = parent.getInsets();
						int w = m_insets.left + POLYGON_WIDTH + m_insets.right;
						int h = m_insets.top + (POLYGON_HEIGHT + V_GAP)
								* (parent.getComponentCount() - 1)
								+ ADD_BUTTON_HEIGHT + V_GAP + m_insets.bottom;
						return new Dimension(w, h);
					}

					public Dimension preferredLayoutSize(Container parent) {
						return minimumLayoutSize(parent);
					}

					public void removeLayoutComponent(Component comp) {
					}
				});

				this.modelPanel = modelPanel;

				JButton polygon_add = Look.makeButton("Add another polygon");
				polygon_add.addActionListener(new DemoPanel$11(this));
				add(polygon_add);
				setBackground(Look.panelBack);
			}

			public Dimension getPreferredSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public Dimension getMinimumSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public PolygonInfoPanel getPolygonPanel(int panelNumber) {
				return (PolygonInfoPanel) (getComponent(panelNumber));
			}

			public void setPolygonNumber(int oldNumber, int newNumber) {
				getPolygonPanel(oldNumber).setNumber(newNumber);
			}

			/**
			 * Inserts the row before the add button and appends a Polygon3DH built with
			 * points_collection. The dot reflects setPointIndexes on the list as passed in, before
			 * normalisation; the next recalculatePolygons rechecks it using the field values.
			 */
			public void addNewPolygonPanel(int number, ArrayList m_newPoints) {
				PolygonInfoPanel newPoliInfo = new PolygonInfoPanel(modelPanel,
						number, m_newPoints);
				add(newPoliInfo, getComponentCount() - 1);
				Polygon3DH newPoli = new Polygon3DH(
						modelPanel.points_collection);
				modelPanel.polygons_collection.add(newPoli);
				newPoliInfo.setValidity(newPoli.setPointIndexes(m_newPoints));
			}

			/**
			 * Array variant of the method above, with the same order of steps.
			 */
			public void addNewPolygonPanel(int number, int[] newPoints) {
				PolygonInfoPanel newPoliInfo = new PolygonInfoPanel(modelPanel,
						number, newPoints);
				add(newPoliInfo, getComponentCount() - 1);
				Polygon3DH newPoli = new Polygon3DH(
						modelPanel.points_collection);
				modelPanel.polygons_collection.add(newPoli);
				newPoliInfo.setValidity(newPoli.setPointIndexes(newPoints));
			}

			public void removePolygonPanel(int indexToRemove) {
				remove(indexToRemove);
				// Later panels are renumbered to their new positions, then the polygons are
				// recalculated, which repaints the view.
				modelPanel.polygons_collection.remove(indexToRemove);
				for (int i = 0; i < getComponentCount() - 1; i++) {
					setPolygonNumber(i, i);
				}
				recalculatePolygons();
			}

			/**
			 * For each polygon i, reads row i's field values and passes them to setPointIndexes,
			 * whose boolean result picks the dot. Collection index and row position must therefore
			 * match, which is why rows are removed and renumbered together with their entries.
			 */
			public void recalculatePolygons() {
				Polygon3DH modified_polygon;
				for (int i = 0; i < modelPanel.polygons_collection.size(); i++) {
					modified_polygon = (Polygon3DH) modelPanel.polygons_collection
							.get(i);
					ArrayList indexed_points = getPolygonPanel(i).m_pointsPanel
							.getFieldValues();
					getPolygonPanel(i).setValidity(
							modified_polygon.setPointIndexes(indexed_points));
				}
				revalidate();
				repaint();
				// The model is built before the DrawPanel exists.
				if (modelPanel.demoPanel.drawPanel != null)
					modelPanel.demoPanel.drawPanel.repaint();
			}
		}
	}

	/**
	 * Checkboxes and light-source rows whose state DrawPanel reads on every paint. Almost every
	 * input requests a repaint when it is toggled or edited.
	 */
	static class ControlPanel extends JPanel {

		JCheckBox rect_enabled;

		JCheckBox grid_enabled;

		JCheckBox hidden_enabled;

		JCheckBox minmax_enabled;

		JCheckBox z_enabled;

		JCheckBox master_enabled;

		JCheckBox ambient_enabled;

		JCheckBox difuzePlains_enabled;

		JCheckBox difuzePoints_enabled;

		JCheckBox mirror_enabled;

		JCheckBox red_enabled;

		JCheckBox green_enabled;

		JCheckBox blue_enabled;

		JCheckBox distance_enabled;

		LightSourcesPanel lightSourcesPanel;

		/**
		 * Keeps the two diffuse modes exclusive: ticking one unticks the other. setSelected fires
		 * no ActionEvent, and repaint only schedules a paint, so the order of the two listeners
		 * does not matter.
		 */
		ActionListener selectionExcluder;
		
		final DemoPanel demoPanel;

		ControlPanel(DemoPanel demoPanel) {
			super(new GridBagLayout());

			this.demoPanel = demoPanel;
			
			selectionExcluder = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if ((ae.getSource() == difuzePlains_enabled)
							&& difuzePlains_enabled.isSelected())
						difuzePoints_enabled.setSelected(false);
					if ((ae.getSource() == difuzePoints_enabled)
							&& difuzePoints_enabled.isSelected())
						difuzePlains_enabled.setSelected(false);
				}
			};

			GridBagConstraints c = new GridBagConstraints();

			JPanel model_panel = new JPanel(new GridBagLayout());
			model_panel.setBorder(Look.makeLargeTitledBorder("Model"));
			model_panel.setBackground(Look.panelBack);

			rect_enabled = Look.makeCheckBox("Points");
			rect_enabled.addActionListener(demoPanel.request_repaint);
			grid_enabled = Look.makeCheckBox("Grid form");
			// Grid outlines and the blue channel start on, so the first paint shows the model's
			// outline and any blue light.
			grid_enabled.setSelected(true);
			grid_enabled.addActionListener(demoPanel.request_repaint);
			hidden_enabled = Look.makeCheckBox("Removal of back polygons");
			hidden_enabled.addActionListener(demoPanel.request_repaint);
			minmax_enabled = Look.makeCheckBox("Min - max checks");
			minmax_enabled.addActionListener(demoPanel.request_repaint);
			// Disabled boxes cannot be toggled by the user and stay unselected.
			minmax_enabled.setEnabled(false);
			z_enabled = Look.makeCheckBox("Z buffer");
			z_enabled.addActionListener(demoPanel.request_repaint);
			z_enabled.setEnabled(false);
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 2, 2, 2);
			c.weightx = 1;
			c.gridwidth = 2;
			model_panel.add(Look.makeLabel("Points & polygons"), c);
			c.insets = new Insets(2, 20, 2, 2);
			c.gridy = 1;
			c.gridwidth = 1;
			model_panel.add(rect_enabled, c);
			c.gridx = 1;
			model_panel.add(grid_enabled, c);
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			c.insets = new Insets(2, 2, 2, 2);
			model_panel.add(Look.makeLabel("Removal of hidden lines:"), c);
			c.gridy = 3;
			c.insets = new Insets(2, 20, 2, 2);
			model_panel.add(hidden_enabled, c);
			c.gridy = 4;
			model_panel.add(minmax_enabled, c);
			c.gridy = 5;
			c.gridwidth = 1;
			model_panel.add(z_enabled, c);

			JPanel light_panel = new JPanel(new GridBagLayout());
			light_panel.setBorder(Look
					.makeLargeTitledBorder("Shading and lighting options"));
			light_panel.setBackground(Look.panelBack);
			master_enabled = Look.makeCheckBox("Enabled");
			master_enabled.addActionListener(demoPanel.request_repaint);
			ambient_enabled = Look.makeCheckBox("Ambient");
			ambient_enabled.addActionListener(demoPanel.request_repaint);
			difuzePlains_enabled = Look.makeCheckBox("Difuze (plains)");
			difuzePlains_enabled.addActionListener(selectionExcluder);
			difuzePlains_enabled.addActionListener(demoPanel.request_repaint);
			difuzePoints_enabled = Look
					.makeCheckBox("Difuze (peek points, then interpolate)");
			difuzePoints_enabled.addActionListener(selectionExcluder);
			difuzePoints_enabled.addActionListener(demoPanel.request_repaint);
			mirror_enabled = Look.makeCheckBox("Specular");
			mirror_enabled.addActionListener(demoPanel.request_repaint);
			mirror_enabled.setEnabled(false);
			red_enabled = Look.makeCheckBox("Red");
			red_enabled.addActionListener(demoPanel.request_repaint);
			green_enabled = Look.makeCheckBox("Green");
			green_enabled.addActionListener(demoPanel.request_repaint);
			blue_enabled = Look.makeCheckBox("Blue");
			blue_enabled.setSelected(true);
			blue_enabled.addActionListener(demoPanel.request_repaint);
			distance_enabled = Look.makeCheckBox("Distance");
			distance_enabled.addActionListener(demoPanel.request_repaint);
			distance_enabled.setEnabled(false);
			lightSourcesPanel = new LightSourcesPanel(this);
			//initial light sources
			lightSourcesPanel.addNewLightSourcePanel(0, 1, 0, true, 100); 
			// The arguments are number, point index, colour index (0 Red, 1 Green, 2 Blue in the
			// combo), enabled flag and intensity. Source 5 starts disabled.
			lightSourcesPanel.addNewLightSourcePanel(1, 2, 2, true, 200); 
			lightSourcesPanel.addNewLightSourcePanel(2, 3, 0, true, 250);
			lightSourcesPanel.addNewLightSourcePanel(3, 4, 1, true, 120); 
			lightSourcesPanel.addNewLightSourcePanel(4, 5, 2, true, 100);			
			lightSourcesPanel.addNewLightSourcePanel(5, 6, 0, false, 100);
			lightSourcesPanel.addNewLightSourcePanel(6, 7, 1, true, 200);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.insets = new Insets(2, 20, 2, 2);
			light_panel.add(master_enabled, c);
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 2, 2, 2);
			light_panel.add(Look.makeLabel("Color components"), c);
			c.gridx = 0;
			c.gridwidth = 1;
			c.gridy = 1;
			light_panel.add(Look.makeLabel("Lighting components"), c);
			c.gridx = 1;
			c.insets = new Insets(2, 20, 2, 2);
			light_panel.add(red_enabled, c);
			c.gridx = 0;
			c.gridy = 2;
			light_panel.add(ambient_enabled, c);
			c.gridx = 1;
			light_panel.add(green_enabled, c);
			c.gridx = 0;
			c.gridy = 3;
			light_panel.add(difuzePlains_enabled, c);
			c.gridx = 1;
			light_panel.add(blue_enabled, c);
			c.gridx = 0;
			c.gridy = 4;
			c.gridwidth = 2;
			light_panel.add(difuzePoints_enabled, c);
			c.gridwidth = 1;
			c.gridy = 5;
			light_panel.add(mirror_enabled, c);
			c.gridx = 1;
			light_panel.add(distance_enabled, c);
			c.gridx = 0;
			c.gridy = 6;
			c.gridwidth = 2;
			c.insets = new Insets(2, 2, 2, 2);
			light_panel.add(Look.makeLabel("Light sources"), c);
			c.gridy = 7;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			// Only the light-source list gets vertical weight, so it takes the panel's spare
			// height.
			light_panel.add(Look.putInVerticalScrollPane(lightSourcesPanel), c);
			c.weightx = 1;
			c.weighty = 0;
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(2, 2, 2, 2);
			add(model_panel, c);

			c.gridy = 1;
			c.weighty = 1.0;
			add(light_panel, c);
			setBackground(Look.panelBack);
		}

		/**
		 * Counts the rows without the add button.
		 */
		public int getLightSourceCount() {
			return lightSourcesPanel.getLightSourcesCount();
		}

		public LightSourceInfoPanel getLightSourceInfo(int index) {
			return lightSourcesPanel.getLightSourceInfoPanel(index);
		}

		/**
		 * Row for one light, with point index, colour combo, enabled box and intensity. Paint
		 * reads these through the getters each time, so edits apply on the next paint.
		 */
		static class LightSourceInfoPanel extends JPanel {

			JTextField point_field;

			JTextField intensity_field;

			JComboBox color_combo;

			JCheckBox enable_check;

			int lightSourceNumber;

			JButton m_deleteButton;

			private boolean lightSource_valid; //light source validity

			private final JLabel validLabel;

			private final JLabel invalidLabel;

			ActionListener lightSource_deletion;

			private final ControlPanel controlPanel;

			LightSourceInfoPanel(final ControlPanel controlPanel,
					int lightSourceNumber, boolean active) {
				super(new GridBagLayout());
				this.controlPanel = controlPanel;

				validLabel = Look.makeDotLabel(Look.greenColor);
				invalidLabel = Look.makeDotLabel(Look.redColor);

				// Deletes the row at its current number, which matches its position because
				// removeLightSourcePanel renumbers the rest, then repaints the drawing. drawPanel
				// is read only when the button is clicked, long after construction.
				lightSource_deletion = new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						controlPanel.lightSourcesPanel.removeLightSourcePanel(getNumber());
						controlPanel.demoPanel.drawPanel.repaint();
					}
				};

				this.lightSourceNumber = lightSourceNumber;
				JLabel newPointLabel = Look.makeSmallLabel(" Point ");
				JLabel newColorLabel = Look.makeSmallLabel(" Color ");
				JLabel newEnabledLabel = Look.makeSmallLabel(" Enabled ");
				JLabel newIntensityLabel = Look.makeSmallLabel(" Intensity ");
				point_field = Look.makeSmallTextField(2);
				intensity_field = Look.makeSmallTextField(3);
				color_combo = Look.makeSmallComboBox(new String[] {"Red", "Green", "Blue"});
				enable_check = new JCheckBox();
				enable_check.setBackground(Look.panelBack);
				if (active) {
					point_field.addActionListener(controlPanel.demoPanel.request_repaint);
					intensity_field.addActionListener(controlPanel.demoPanel.request_repaint);
					color_combo.addActionListener(controlPanel.demoPanel.request_repaint);
					enable_check.addActionListener(controlPanel.demoPanel.request_repaint);
				}
				m_deleteButton = Look.makeCloseButton();
				m_deleteButton.addActionListener(lightSource_deletion);
				TitledBorder newPanelBorder = Look.makeTitledBorder(new StringBuffer()
						.append("Light source ").append(lightSourceNumber).toString());
				setBorder(newPanelBorder);

				setBackground(Look.panelBack);

				GridBagConstraints c = new GridBagConstraints();
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(1, 1, 1, 1);
				add(newPointLabel, c);
				c.gridx = 1;
				add(point_field, c);
				c.gridx = 2;
				add(newColorLabel, c);
				c.gridx = 3;
				add(color_combo, c);
				c.gridy = 1;
				c.gridx = 0;
				add(newEnabledLabel, c);
				c.gridx = 1;
				add(enable_check, c);
				c.gridx = 2;
				add(newIntensityLabel, c);
				c.gridx = 3;
				add(intensity_field, c);
				c.gridx = 4;
				c.gridy = 0;
				c.anchor = GridBagConstraints.NORTHEAST;
				c.insets = new Insets(0, 10, 0, 0);
				add(m_deleteButton, c);
				c.gridy = 1;
				add(validLabel, c);
			}

			LightSourceInfoPanel(final ControlPanel controlPanel,
					int lightSourceNumber, int newPoint, int colorIndex,
					boolean enabled, int intensity, boolean active) {
				this(controlPanel, lightSourceNumber, active);
				point_field.setText(Integer.toString(newPoint));
				color_combo.setSelectedIndex(colorIndex % 3); //keeps the index within the three colors
				enable_check.setSelected(enabled);
				intensity_field.setText(Integer.toString(intensity));
			}

			public int getNumber() {
				return lightSourceNumber;
			}

			public void setNumber(int newNumber) {
				lightSourceNumber = newNumber;
				((TitledBorder) getBorder()).setTitle(new StringBuffer().append(
						"Light source ").append(lightSourceNumber).toString());
			}

			/**
			 * Non-numeric text gives 0. Out-of-range values are wrapped by paint using floorMod
			 * directly or through getPoint.
			 */
			public int getPointIndex() {
				try {
					return Integer.parseInt(point_field.getText());
				} catch (NumberFormatException nfe) {
					return 0;
				}
			}

			public int getColorIndex() {
				return color_combo.getSelectedIndex();
			}

			public boolean getEnabled() {
				return enable_check.isSelected();
			}

			/**
			 * Clamps to 0..255 and writes the clamped text back, so reading can change the field.
			 * "300" becomes "255" and returns 255; "x" becomes "0", leaves intensity at 0, and
			 * returns 0.
			 */
			public float getIntensity() {
				int intensity = 0;
				try {
					intensity = Integer.parseInt(intensity_field.getText());
				} catch (NumberFormatException nfe) {
					intensity_field.setText("0");
				}
				if (intensity > 255) {
					intensity_field.setText("255");
					return 255f;
				} else if (intensity < 0) {
					intensity_field.setText("0");
					return 0f;					
				} else return intensity;
			}
			
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

		}

		/**
		 * Same list pattern as the points list, with an 80 px empty height and a 30 px add button.
		 */
		static class LightSourcesPanel extends JPanel {

			final ControlPanel controlPanel;

			LightSourcesPanel(final ControlPanel controlPanel) {
				super(new LayoutManager() {

					protected final int PROXY_WIDTH = 200;

					protected final int PROXY_HEIGHT = 80;

					protected final int ADD_BUTTON_HEIGHT = 30;

					protected final int V_GAP = 2;

					public void addLayoutComponent(String name, Component comp) {
					}

					public void layoutContainer(Container parent) {
						int m_componentCount = parent.getComponentCount();
						if (m_componentCount == 0)
							return;
						Insets m_insets = parent.getInsets();
						int x = m_insets.left;
						int y = m_insets.top;
						Component c;
						Dimension c_d;
						for (int i = 0; i < m_componentCount - 1; i++) {
							c = parent.getComponent(i);
							c_d = c.getPreferredSize();
							c.setBounds(x, y, c_d.width, c_d.height);
							y += c_d.height + V_GAP;
						}
						int button_width = m_componentCount == 1 ? PROXY_WIDTH
								: parent.getComponent(0).getWidth();
						parent.getComponent(m_componentCount - 1).setBounds(x,
								y, button_width, ADD_BUTTON_HEIGHT);
					}

					public Dimension minimumLayoutSize(Container parent) {
						Insets m_insets = parent.getInsets();
						if (parent.getComponentCount() == 0)
							return new Dimension(m_insets.left + PROXY_WIDTH
									+ m_insets.right, m_insets.top
									+ PROXY_HEIGHT + m_insets.bottom);
						Dimension c_d = parent.getComponent(0)
								.getPreferredSize();
						return new Dimension(m_insets.left + c_d.width
								+ m_insets.right, m_insets.top
								+ (c_d.height + V_GAP)
								* (parent.getComponentCount() - 1)
								+ ADD_BUTTON_HEIGHT + V_GAP + m_insets.bottom);
					}

					public Dimension preferredLayoutSize(Container parent) {
						return minimumLayoutSize(parent);
					}

					public void removeLayoutComponent(Component comp) {
					}
				});

				this.controlPanel = controlPanel;

				JButton lightsource_add = Look
						.makeButton("Add another light source");
				lightsource_add.addActionListener(new DemoPanel$15(this));
				add(lightsource_add);
				setBackground(Look.panelBack);
			}

			public Dimension getPreferredSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public Dimension getMinimumSize() {
				return getLayout().minimumLayoutSize(this);
			}

			public LightSourceInfoPanel getLightSourceInfoPanel(int panelNumber) {
				return (LightSourceInfoPanel) (getComponent(panelNumber));
			}

			public void setLightSourceNumber(int oldNumber, int newNumber) {
				getLightSourceInfoPanel(oldNumber).setNumber(newNumber);
			}

			public void addNewLightSourcePanel(int number, int point,
					int color, boolean enabled, int intensity) {
				// Inserted before the add button. Only this panel is revalidated here; the drawing
				// is not repainted.
				add(new LightSourceInfoPanel(controlPanel, number, point, color,
						enabled, intensity, true), getComponentCount() - 1);
				revalidate();
			}

			public void removeLightSourcePanel(int indexToRemove) {
				remove(indexToRemove);
				// Numbers must follow positions, as the delete buttons remove by number.
				for (int i = 0; i < getComponentCount() - 1; i++) {
					setLightSourceNumber(i, i);
				}
				revalidate();
				repaint();
			}

			/**
			 * Subtracts the add button, which is the last child.
			 */
			public int getLightSourcesCount() {
				return getComponentCount() - 1;
			}
		}

	}

	/**
	 * Fixed 400 × 400 view. Drags turn the look point around the eye, 'f' toggles fly mode, and
	 * 'w'/'s' move along the look direction, 'a'/'d' sideways and Shift/Ctrl up and down on a
	 * 50 ms timer. Each paint recomputes everything
	 * from the model and the controls.
	 */
	static class DrawPanel extends JPanel {

		/**
		 * Camera position in the model's space, starting at (600, 0, 0).
		 */
		Point3DH eye_point;

		/**
		 * Point the camera faces. Drags move it, and fly steps shift it together with the eye.
		 */
		Point3DH look_point;

		/**
		 * Holds look_point − eye_point in its first three slots, which are the only ones read. It
		 * is created with five entries, the last two 0.
		 */
		float[] look_vector;

		/**
		 * Press position that every later drag measures its offset from.
		 */
		Point drag_start;

		boolean fly_mode;

		boolean moving_forward, moving_back, moving_left, moving_right,
				moving_up, moving_down;

		/**
		 * Time of the last fly step. Toggling fly mode resets it so the first step does not count
		 * time spent outside fly mode.
		 */
		long last_move_time;

		/**
		 * Set just before the Robot moves the pointer, so the single drag event that move produces
		 * is ignored.
		 */
		boolean robot_input;

		Robot robot;

		Timer timer;

		/**
		 * Pixel buffer for smooth shading, kept between paints and regrown only when the drawing
		 * area outgrows it.
		 */
		int[] imageBuffer;

		float[] z_buffer;

		private final Dimension m_size;

		MouseListener clicker;

		MouseMotionListener dragger;

		KeyListener move_control;

		ActionListener timer_action;

		final DemoPanel demoPanel;

		DrawPanel(DemoPanel demoPanel) {
			this.demoPanel = demoPanel;
			m_size = new Dimension(400, 400);

			clicker = new MouseListener() {
				public void mouseClicked(MouseEvent me) {
				}

				public void mouseEntered(MouseEvent me) {
					requestFocus();
				}

				public void mouseExited(MouseEvent me) {
				}

				// Recentres the pointer after recording the press point, leaving robot_input set
				// for the next drag.
				public void mousePressed(MouseEvent me) {
					drag_start = me.getPoint();
					putMousePointerToCenter();
				}

				public void mouseReleased(MouseEvent me) {
				}
			};

			dragger = new MouseMotionListener() {
				// Angle is 2π × offset / (360 × size): a 100 px move across a 400 px panel gives
				// about 0.00436 rad. drag_start is not updated, so each drag event rotates by the
				// full offset from the press, not by the step since the previous event.
				public void mouseDragged(MouseEvent me) {
					Dimension m_dim = getSize();
					if (!robot_input) {
						float phi_y = (float) (2 * Math.PI
								* (me.getX() - drag_start.x) / (360.0 * m_dim.width));
						float phi_z = (float) (2 * Math.PI
								* (me.getY() - drag_start.y) / (360.0 * m_dim.height));
						Transform3DH look_temp;
						// look_point is changed in place by a rotationY transform and then a
						// rotationZ transform, both built around eye_point, and look_vector is
						// rebuilt from the result.
						look_temp = Transform3DH.rotationY(eye_point, phi_y);
						look_temp.transformPoint(look_point);
						look_temp = Transform3DH.rotationZ(eye_point, -phi_z);
						look_temp.transformPoint(look_point);
						look_vector[0] = look_point.x - eye_point.x;
						look_vector[1] = look_point.y - eye_point.y;
						look_vector[2] = look_point.z - eye_point.z;
						DrawPanel.this.repaint();
					}
					// Cleared after any drag, so only the first drag after a robot move is
					// skipped.
					robot_input = false;
				}

				public void mouseMoved(MouseEvent me) {
				}
			};

			move_control = new KeyListener() {
				public void keyPressed(KeyEvent ke) {
					// The cases compare getKeyCode, so letters match in either case and Shift and
					// Ctrl are seen too.
					switch (ke.getKeyCode()) {
					// Comparing key codes means the case of the letter does not matter. Each
					// toggle restarts the clock.
					case KeyEvent.VK_F:
						fly_mode = !fly_mode;
						last_move_time = System.currentTimeMillis();
						break;
					case KeyEvent.VK_W:
						moving_forward = true;
						break;
					case KeyEvent.VK_S:
						moving_back = true;
						break;
					case KeyEvent.VK_A:
						moving_left = true;
						break;
					case KeyEvent.VK_D:
						moving_right = true;
						break;
					case KeyEvent.VK_SHIFT:
						moving_up = true;
						break;
					case KeyEvent.VK_CONTROL:
						moving_down = true;
						break;
					}
				}

				public void keyReleased(KeyEvent ke) {
					switch (ke.getKeyCode()) {
					case KeyEvent.VK_W:
						moving_forward = false;
						break;
					case KeyEvent.VK_S:
						moving_back = false;
						break;
					case KeyEvent.VK_A:
						moving_left = false;
						break;
					case KeyEvent.VK_D:
						moving_right = false;
						break;
					case KeyEvent.VK_SHIFT:
						moving_up = false;
						break;
					case KeyEvent.VK_CONTROL:
						moving_down = false;
						break;
					}
				}

				public void keyTyped(KeyEvent ke) {
				}
			};

			// In fly mode each tick moves 150 units per second of elapsed time: a 50 ms gap gives
			// 150 × 50 / 1000 = 7.5. Eye and look point shift by the same delta, so look_vector
			// keeps its value.
			timer_action = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (fly_mode) {
						long current_time = System.currentTimeMillis();
						float time_gap = (float) (current_time - last_move_time);
						last_move_time = current_time;
						if (moving_forward || moving_back) {
							float move_step = 150 * time_gap / 1000;
							float look_length = (float) Math.sqrt(look_vector[0]
									* look_vector[0] + look_vector[1]
									* look_vector[1] + look_vector[2]
									* look_vector[2]);
							// A zero-length look vector would divide by zero, so no step is taken.
							if (look_length > 0) {
								//moves the eye and the look point along the look vector
								float move_coeficient = (moving_forward ? move_step
										: -move_step) / look_length;
								float dx = look_vector[0] * move_coeficient;
								float dy = look_vector[1] * move_coeficient;
								float dz = look_vector[2] * move_coeficient;
								eye_point.x += dx;
								eye_point.y += dy;
								eye_point.z += dz;
								look_point.x += dx;
								look_point.y += dy;
								look_point.z += dz;
								DrawPanel.this.repaint();
							}
						}
					}
				}
			};

			// The eye at x = 600 faces the look point at x = 200, so look_vector starts as (−400,
			// 0, 0).
			eye_point = new Point3DH(600, 0, 0, 1);
			look_point = new Point3DH(200, 0, 0, 1);
			look_vector = new float[] {look_point.x - eye_point.x,
					look_point.y - eye_point.y, look_point.z - eye_point.z, 0,
					0};
			fly_mode = false;
			robot_input = false;
			// If the Robot cannot be created, robot stays null and putMousePointerToCenter does
			// nothing beyond reading the location.
			try {
				robot = new Robot();
			} catch (AWTException awte) {
			}
			last_move_time = System.currentTimeMillis();

			addMouseListener(clicker);
			addMouseMotionListener(dragger);
			addKeyListener(move_control);
			timer = new Timer(50, new DemoPanel$19(this));
			timer.start();
			// Focusable so the key listener gets events. mouseEntered also requests focus.
			setFocusable(true);
			setBackground(Look.drawBack);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2D = (Graphics2D) g;
			Rectangle draw_bounds = getBounds();
			Insets draw_insets = getInsets();
			int center_x = (draw_bounds.width - draw_insets.left - draw_insets.left) / 2;
			int center_y = (draw_bounds.height - draw_insets.top - draw_insets.bottom) / 2;
			// The loop below changes these array entries in place: view transform, perspective
			// transform, then a shift to the centre. From then on transformed_points holds screen
			// positions, while the lighting code reads model positions through
			// modelPanel.getPoint.
			Point3DH[] transformed_points = demoPanel.modelPanel.getPoints();
			Polygon3DH[] transformed_polygons = demoPanel.modelPanel.getPolygons();
			int n_points = transformed_points.length;
			int n_polygons = transformed_polygons.length;
			int r_ad, g_ad, b_ad;
			float cos;
			float[] poly_plain, poly_center;
			int[][] polygonDifuzeColors;
			int[][] point_colors;
			int[] ambient_color;
			int[] difuze_colors;
			Point3DH current_point, current_transformed_point, l_p;
			ControlPanel.LightSourceInfoPanel lsip;
			Point3DH m_p;
			Polygon3DH m_poly;
			// Back-face flags shared by every drawing pass below. All start false.
			boolean[] excluded_polygons = new boolean[n_polygons];
			// viewTransform receives clonePoint results rather than the fields themselves, and
			// look_temp.z then serves as the perspective argument.
			Point3DH eye_temp = eye_point.clonePoint();
			Point3DH look_temp = look_point.clonePoint();
			Transform3DH viewTransform = Transform3DH.viewTransform(eye_temp,
					look_temp);
			for (int i = 0; i < n_points; i++) {
				m_p = transformed_points[i];
				viewTransform.transformPoint(m_p);
				Transform3DH.perspectiveTransform(m_p, look_temp.z);
				m_p.translate(center_x, center_y);
			}
			// A valid polygon is excluded when the cosine between its plane vector and the vector
			// from the eye to its centre is negative. For example, normal (0, 0, 1) with centre
			// minus eye equal to (0, 0, −5) gives −1.
			if (demoPanel.controlPanel.hidden_enabled.isSelected()) {
				for (int i = 0; i < n_polygons; i++) {
					m_poly = transformed_polygons[i];
					if (!(excluded_polygons[i] || !m_poly.isValid())) {
						poly_center = m_poly.getCenter();
						poly_plain = m_poly.getNormalizedPlain();
						if (cosine(poly_plain[0], poly_plain[1], poly_plain[2],
								poly_center[0] - eye_point.x,
								poly_center[1] - eye_point.y,
								poly_center[2] - eye_point.z) < 0) {
							excluded_polygons[i] = true;
						}
					}
				}
			}
			if (demoPanel.controlPanel.minmax_enabled.isSelected()) {
			}
			if (demoPanel.controlPanel.z_enabled.isSelected()) {
			}
			//Daylight model - three components of color: {r, g, b} (red, green, blue)
			if (demoPanel.controlPanel.master_enabled.isSelected()) {
				// ambient_color holds one sum per channel, and polygonDifuzeColors holds one red,
				// green and blue sum per polygon. All start at 0 each paint.
				ambient_color = new int[3];
				//the ambient (background) light color components
				Arrays.fill(ambient_color, 0);
				polygonDifuzeColors = new int[n_polygons][3];
				for (int i = 0; i < n_polygons; i++) {
					Arrays.fill(polygonDifuzeColors[i], 0);
				}
				// Draws a 10 px dot at each enabled light's screen position in its own channel.
				// Intensity 200 with colour 1 gives Color(0, 200, 0), and the 0..255 clamp keeps
				// the Color arguments valid.
				for (int j = 0; j < demoPanel.controlPanel.getLightSourceCount(); j++) {
					lsip = demoPanel.controlPanel.getLightSourceInfo(j);
					if (lsip.getEnabled()) {
						// The point index wraps around the point list as in getPoint, through
						// which the lighting passes below read the same light in model
						// coordinates rather than screen ones.
						l_p = transformed_points[Math.floorMod(lsip.getPointIndex(), n_points)];
						switch (lsip.getColorIndex()) {
						case 0:
							g2D.setColor(new Color((int) lsip.getIntensity(), 0, 0));
							break;
						case 1:
							g2D.setColor(new Color(0, (int) lsip.getIntensity(), 0));
							break;
						case 2:
							g2D.setColor(new Color(0, 0, (int) lsip.getIntensity()));
							break;
						}
						g2D.fillOval((int) l_p.x - 5, (int) l_p.y - 5, 10, 10);
					} //end-if (enabled)
				} //end-foreach (lightsources)
				if (demoPanel.controlPanel.ambient_enabled.isSelected()) {
					for (int i = 0; i < demoPanel.controlPanel.getLightSourceCount(); i++) {
						lsip = demoPanel.controlPanel.getLightSourceInfo(i);
						if (lsip.getEnabled()) {
							// Each enabled light adds a twentieth of its intensity, rounded, to
							// its channel. With the initial sources: red 5 + 13 = 18 (250 / 20 =
							// 12.5 rounds to 13), green 6 + 10 = 16, blue 10 + 5 = 15.
							ambient_color[lsip.getColorIndex()] += Math.round(lsip.getIntensity() / 20);
						} //end-if (enabled)
					} //end-foreach (lightsources)
				}
				// Flat diffuse: for each visible polygon and enabled light, takes the cosine
				// between the plane vector and centre minus the light's model position. A
				// non-negative cosine adds round(intensity × cos), so 200 × 0.5 adds 100. A zero
				// vector gives NaN, which passes the test and adds Math.round(NaN) = 0.
				if (demoPanel.controlPanel.difuzePlains_enabled.isSelected()) {
					for (int i = 0; i < n_polygons; i++) {
						m_poly = transformed_polygons[i];
						if (!(excluded_polygons[i] || !m_poly.isValid())) {
							poly_plain = m_poly.getNormalizedPlain();
							poly_center = m_poly.getCenter();
							difuze_colors = new int[3];
							for (int j = 0; j < demoPanel.controlPanel.getLightSourceCount(); j++) {
								lsip = demoPanel.controlPanel.getLightSourceInfo(j);
								if (lsip.getEnabled()) {
									l_p = demoPanel.modelPanel.getPoint(lsip
											.getPointIndex());
									cos = cosine(poly_plain[0], poly_plain[1],
											poly_plain[2], poly_center[0] - l_p.x,
											poly_center[1] - l_p.y,
											poly_center[2] - l_p.z);
									if (!(cos < 0)) {
										polygonDifuzeColors[i][lsip
										                       .getColorIndex()] += Math.round(lsip
										                    		   .getIntensity()
										                    		   * cos);
									}
								} //end-if (enabled)
							} //end-foreach (lightsources)
						}
					} //end-foreach (polygon) 
				} //end-if (difuzePlains_enabled)
				// Smooth shading: lights each point from the per-point plane vectors, then fills
				// visible polygons row by row into the pixel buffer, interpolating depth and
				// colour across each span. The buffer is cleared to 0 first, which is fully
				// transparent.
				if (demoPanel.controlPanel.difuzePoints_enabled.isSelected()) {
					Insets m_i = getInsets();
					int draw_width = getWidth() - m_i.left - m_i.right;
					int draw_height = getHeight() - m_i.top - m_i.bottom;
					// A larger old buffer is reused. The image reads only width × height entries,
					// with a scan width of draw_width.
					if (imageBuffer == null
							|| imageBuffer.length < draw_width * draw_height) {
						imageBuffer = new int[draw_width * draw_height];
					}
					Arrays.fill(imageBuffer, 0);
					int untransformedPointCount = demoPanel.modelPanel
							.getPointCount();
					float[][] point_plains = Polygon3DH
							.calculatePointPlains(transformed_polygons,
									untransformedPointCount);
					point_colors = new int[untransformedPointCount][3];
					for (int i = 0; i < untransformedPointCount; i++) {
						current_point = demoPanel.modelPanel.getPoint(i);
						current_transformed_point = transformed_points[i];
						for (int j = 0; j < demoPanel.controlPanel
								.getLightSourceCount(); j++) {
							lsip = demoPanel.controlPanel.getLightSourceInfo(j);
							if (lsip.getEnabled()) {
								l_p = demoPanel.modelPanel.getPoint(lsip
										.getPointIndex());
								cos = cosine(point_plains[i][0],
										point_plains[i][1],
										point_plains[i][2], current_point.x
												- l_p.x, current_point.y - l_p.y,
												current_point.z - l_p.z);
								if (!(cos < 0)) {
									point_colors[i][lsip.getColorIndex()] += Math
									.round(lsip.getIntensity() * cos);
								}
							} //end-if (enabled)
						} //end-foreach (lightsources)
						// Stores the lit colour on the screen-space point, which is the array
						// passed to calculateLD_X below.
						current_transformed_point.r = point_colors[i][0];
						current_transformed_point.g = point_colors[i][1];
						current_transformed_point.b = point_colors[i][2];
					}
					for (int i = 0; i < n_polygons; i++) {
						m_poly = transformed_polygons[i];
						if (!(excluded_polygons[i] || !m_poly.isValid())) {
							m_poly.calculateOrientation(transformed_points);
							Point3DH[][] LD = m_poly.calculateLD_X(transformed_points);
							int y;
							int x_l, x_d, x_dif;
							float z_start, z_end, z_step;
							float r_start, g_start, b_start, r_end, g_end, b_end, r_step, g_step, b_step;
							// Row j spans from LD[0][j] to LD[1][j]. Rows outside 0..draw_height −
							// 1 are skipped, and a zero-width span is treated as width 1 to avoid
							// dividing by zero.
							for (int j = 0; j < LD[0].length; j++) {
								y = Math.round(LD[0][j].y);
								if (!(y < 0 || y >= draw_height)) {
									x_l = Math.round(LD[0][j].x);
									x_d = Math.round(LD[1][j].x);
									x_dif = x_d - x_l;
									if (x_dif == 0) {
										x_dif = 1;
									} //end-if (x_dif == 0)
									z_start = LD[0][j].z;
									z_end = LD[1][j].z;
									z_step = (z_end - z_start) / x_dif;
									// Each channel combines edge colour, ambient and the polygon's
									// flat diffuse, capped at 255 only from above. Example: x from
									// 10 to 14 with red from 100 to 140 gives a step of 10, so the
									// pixels get 100, 110, 120, 130 and 140.
									r_start = LD[0][j].r + ambient_color[0] + polygonDifuzeColors[i][0];
									if (r_start > 255) {
										r_start = 255;
									}
									r_end = LD[1][j].r + ambient_color[0] + polygonDifuzeColors[i][0];
									if (r_end > 255) {
										r_end = 255;
									}
									r_step = (r_end - r_start) / x_dif;
									g_start = LD[0][j].g + ambient_color[1] + polygonDifuzeColors[i][1];
									if (g_start > 255) {
										g_start = 255;
									}
									g_end = LD[1][j].g + ambient_color[1] + polygonDifuzeColors[i][1];
									if (g_end > 255) {
										g_end = 255;
									}
									g_step = (g_end - g_start) / x_dif;
									b_start = LD[0][j].b + ambient_color[2] + polygonDifuzeColors[i][2];
									if (b_start > 255) {
										b_start = 255;
									}
									b_end = LD[1][j].b + ambient_color[2] + polygonDifuzeColors[i][2];
									if (b_end > 255) {
										b_end = 255;
									}
									b_step = (b_end - b_start) / x_dif;
									for (int k = x_l; k <= x_d; k++) {
										if (!(k < 0 || k >= draw_width)) {
											// Packs opaque alpha with every enabled channel into
											// one int, in the 0xAARRGGBB layout the default
											// MemoryImageSource model expects. Columns outside the
											// width are skipped, and a span whose right end lies
											// left of its start paints nothing.
											imageBuffer[draw_width * y + k] =
												0xFF000000 | 
												(demoPanel.controlPanel.red_enabled.isSelected() ? 
														(Math.round(r_start) << 16) : 0) |
														(demoPanel.controlPanel.green_enabled.isSelected() ? 
																(Math.round(g_start) << 8) : 0) |
																(demoPanel.controlPanel.blue_enabled.isSelected() ?
																		Math.round(b_start) : 0);
										} //end-if (x is out of display bounds)
										// The values step for clipped pixels too, so the visible
										// part of the span keeps its colours.
										z_start += z_step;
										r_start += r_step;
										g_start += g_step;
										b_start += b_step;
									} //end-foreach (edge intersection points for 1 line)
								} //end-if (y out of display bounds)
							} //end-foreach (polygon's scanlines)
						} //end-if		
					} //end-foreach (polygon)
					Image img = createImage(new MemoryImageSource(draw_width,
							draw_height, imageBuffer, 0, draw_width));
					g2D.drawImage(img, 0, 0, null);
				} //end-if (difuzePoints_enabled)
				// Flat fill is used when smooth shading is off. Each channel is capped at 255 and
				// zeroed if its box is unticked: with the initial ambient and only blue ticked, a
				// face gets Color(0, 0, 15 + diffuse).
				if (!demoPanel.controlPanel.difuzePoints_enabled.isSelected()) {
					for (int j = 0; j < n_polygons; j++) {
						m_poly = transformed_polygons[j];
						if (!(excluded_polygons[j] || !m_poly.isValid())) {
							r_ad = ambient_color[0] + polygonDifuzeColors[j][0];
							if (r_ad > 255) {
								r_ad = 255;
							}
							if (!demoPanel.controlPanel.red_enabled.isSelected()) {
								r_ad = 0;
							}
							g_ad = ambient_color[1] + polygonDifuzeColors[j][1];
							if (g_ad > 255) {
								g_ad = 255;
							}
							if (!demoPanel.controlPanel.green_enabled.isSelected()) {
								g_ad = 0;
							}
							b_ad = ambient_color[2] + polygonDifuzeColors[j][2];
							if (b_ad > 255) {
								b_ad = 255;
							}
							if (!demoPanel.controlPanel.blue_enabled.isSelected()) {
								b_ad = 0;
							}
							g2D.setColor(new Color(r_ad, g_ad, b_ad));
							g2D.fillPolygon(m_poly.getAllX(transformed_points),
									m_poly.getAllY(transformed_points),
									m_poly.getPointCount());
						} //end-if (polygon is valid)
					} //end-foreach (polygon)
				}
			} //end-if (shading and lighting section is enabled)
			// Each edge joins polygon point j to point j + 1 in screen coordinates. Any edge with
			// an end whose projected z is not positive is skipped.
			if (demoPanel.controlPanel.grid_enabled.isSelected()) {
				g2D.setColor(Look.drawLineColor);
				for (int i = 0; i < n_polygons; i++) {
					m_poly = transformed_polygons[i];
					if (!(excluded_polygons[i] || !m_poly.isValid())) {
						for (int j = 0; j < m_poly.getPointCount(); j++) {
							Point3DH p1 = transformed_points[m_poly.getPointIndex(j)];
							Point3DH p2 = transformed_points[m_poly.getPointIndex(j + 1)];
							if (p1.z > 0 && p2.z > 0) {
								g2D.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
							}
						}
					}
				}
			} //end-if (grid is enabled)
			// Marks each point with a small square centred on it and writes its index 10 px above.
			if (demoPanel.controlPanel.rect_enabled.isSelected()) {
				g2D.setColor(Look.drawLineColor3);
				for (int i = 0; i < n_points; i++) {
					m_p = transformed_points[i];
					g2D.drawRect((int) m_p.x - 3, (int) m_p.y - 3, 5, 5);
					g2D.drawString(Integer.toString(i), m_p.x, m_p.y - 10);
				}
			} //end-if (points are enabled)
		}

		public void putMousePointerToCenter() {
			Point absolute_loc = null;
			try {
				absolute_loc = getLocationOnScreen();
				if (robot != null) {
					// The flag is raised before the move so the drag event the move generates is
					// discarded.
					robot_input = true;
					robot.mouseMove(absolute_loc.x + getWidth() / 2,
							absolute_loc.y + getHeight() / 2);
				}
			} catch (IllegalComponentStateException icse) {
				//thrown when the panel is not showing on the screen
			}
		}

		/**
		 * The panel reports the same 400 × 400 size as minimum, preferred and maximum, so layouts
		 * do not resize it.
		 */
		public Dimension getMinimumSize() {
			return m_size;
		}

		public Dimension getPreferredSize() {
			return m_size;
		}

		public Dimension getMaximumSize() {
			return m_size;
		}

		/**
		 * Vector cosine computation for two sets of coordinates.
		 * Computing parameters must be of form : x1, y1, z1, x2, y2, z2
		 */
		public float cosine(float x1, float y1, float z1, float x2, float y2,
				float z2) {
			// Dot product divided by the product of the lengths. (1, 0, 0) against (1, 1, 0) gives
			// 1 / √2 ≈ 0.707, and a zero-length vector gives 0 / 0 = NaN.
			return (float) ((x1 * x2 + y1 * y2 + z1 * z2) / (Math.sqrt(x1 * x1
					+ y1 * y1 + z1 * z1) * Math.sqrt(x2 * x2 + y2 * y2 + z2 * z2)));
		}
	}

	/**
	 * Each value is followed by a space, so {1, 2, 3} gives "1 2 3 ". An empty array gives a fixed
	 * message instead. The buffer is sized at about four characters per value.
	 */
	public static String arrayToString(int[] a) {
		if (a.length == 0) {
			return "Empty array";
		}
		StringBuffer sb = new StringBuffer(a.length * 4);
		for (int i = 0; i < a.length; i++) {
			sb.append(a[i]).append(" ");
		}
		return sb.toString();
	}

	/**
	 * Float variant of the method above, sized at about twelve characters per value. Values are
	 * written as Float.toString does, such as "1.5 ".
	 */
	public static String arrayToString(float[] a) {
		if (a.length == 0) {
			return "Empty array";
		}
		StringBuffer sb = new StringBuffer(a.length * 12);
		for (int i = 0; i < a.length; i++) {
			sb.append(a[i]).append(" ");
		}
		return sb.toString();
	}
}
