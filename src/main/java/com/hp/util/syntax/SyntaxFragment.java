package com.hp.util.syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * A node made of other nodes: anchored ones in usage order, floating ones anywhere among them.
 */
public class SyntaxFragment extends SyntaxNodeExtension
{
	private List anchoredNodes;
	private List floatingNodes;

	public SyntaxFragment
		(SyntaxNode			node,
		 SyntaxNodeExtension parent,
		 List				anchoredNodes,
		 List				floatingNodes)
	{
		super(node, parent);
		this.anchoredNodes = (anchoredNodes == null) ? new ArrayList() : anchoredNodes;
		this.floatingNodes = (floatingNodes == null) ? new ArrayList() : floatingNodes;
	}

	public List getAnchoredNodes()
	{
		return this.anchoredNodes;
	}

	public List getFloatingNodes()
	{
		return this.floatingNodes;
	}
}
