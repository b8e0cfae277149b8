/*
 * Frame that hosts a SubUI view for controller details. The view's button calls doAction, which
 * clears the view, hides the frame and revalidates the caller. Closing the window only hides it,
 * so the same instance can be filled again with updateInfo and shown again.
 */
package com.torvaren.vds.ui;

import com.torvaren.vds.entity.TbVdsCtlr;

import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class SubUIController extends JFrame {
	private SubUI view;
	private JFrame caller;
	
	public SubUIController(JFrame jFrame) {
	
		super("제어기 정보");
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(SubUIController.class.getResource("/static/image/application.png")));
	
		caller = jFrame;
		view = new SubUI() {
			@Override
			protected void actionButtonClicked() {
				SubUIController.this.doAction();
			}
		};
		
		setContentPane(view.$$$getRootComponent$$$());
		//창닫기를 누르면 창을 숨김
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		pack();
		
	}
	
	
	private void doAction() {
		
		view.updateInfo(null);
		setVisible(false);
		caller.validate();		
	}

	
	public void updateInfo(TbVdsCtlr selObj) {
		view.updateInfo(selObj);

	}
}
