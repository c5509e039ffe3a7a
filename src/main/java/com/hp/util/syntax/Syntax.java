package com.hp.util.syntax;

import java.util.List;

/**
 * A command: a fragment with the action that runs it.
 */
public class Syntax extends SyntaxFragment
{
	private String actionName;

	public Syntax
		(SyntaxNode			node,
		 SyntaxNodeExtension parent,
		 List				anchoredNodes,
		 List				floatingNodes,
		 String				actionName)
	{
		super(node, parent, anchoredNodes, floatingNodes);
		this.actionName = actionName;
	}

	public String getActionName()
	{
		return this.actionName;
	}
}
